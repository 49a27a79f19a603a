/*
 * Drives VideoActivity through whole practice sessions on Robolectric's main looper, whose clock
 * moves only when a test moves it. A create listener keeps the latest MediaPlayer the activity
 * makes, together with its shadow. open() then replays the surface and prepared events the system
 * would send, and playUntil() advances the clock until a condition holds. Each test first
 * registers the clip's duration with ShadowMediaPlayer and writes preferences or Video rows, which
 * the activity reads when it starts. It then follows pieces, repetitions and the three steps
 * through labels, overlay messages, stored progress and the player's position.
 */
package com.lannelia.pleo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lannelia.pleo.Models.Video;
import com.lannelia.pleo.Utils.Utils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Context app;
    private ActivityController<VideoActivity> controller;
    private VideoActivity activity;
    private MediaPlayer player;
    private ShadowMediaPlayer playerShadow;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The listener is set before each test, so every player made during the test replaces both
        // fields; the checks always read the player made last.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> {
            player = mediaPlayer;
            playerShadow = shadow;
        });
    }

    /**
     * Writes one cue from 1 s to 4 s, so a check made 2 s into a piece sees it.
     * TemporaryFolder.newFile throws if the name is already taken, and the file is deleted after
     * the test.
     */
    private Uri srt(String name, String cue) throws Exception {
        File file = folder.newFile(name);
        Files.write(file.toPath(), ("1\n00:00:01,000 --> 00:00:04,000\n" + cue + "\n\n").getBytes(StandardCharsets.UTF_8));
        return Uri.fromFile(file);
    }

    /** Opens the player as the system does: the activity, then its surface, then the prepared event. */
    private void open(boolean localVideo, long id) {
        Intent intent = new Intent(app, VideoActivity.class).putExtra("localVideo", localVideo).putExtra("id", id);
        controller = Robolectric.buildActivity(VideoActivity.class, intent).setup();
        activity = controller.get();
        SurfaceView surface = activity.findViewById(R.id.surfaceView);
        // Robolectric creates no real surface, so the callback is called by hand. If the activity
        // made no MediaPlayer, playerShadow is still null and the next line throws
        // NullPointerException.
        activity.surfaceCreated(surface.getHolder());
        playerShadow.invokePreparedListener();
    }

    private void playUntil(BooleanSupplier condition) {
        // The loop runs at most 20000 steps of 100 ms, which is 2000 s of clock time, so a
        // condition that never holds fails the assertion instead of looping forever.
        for (int i = 0; i < 20000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.getAsBoolean());
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void ownVideoRepeatsEachPieceThroughTheThreeStepsThenMovesOn() throws Exception {
        // A 40000 ms video cut into 15000 ms pieces gives three pieces, starting at 0, 15000 and
        // 30000; the last one is 10000 ms long.
        Uri video = Uri.parse("file:///sdcard/Movies/clip.mp4");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, video), new ShadowMediaPlayer.MediaInfo(40000, 0));
        Utils.setStringPreference("pleoLanguage", "es");
        Utils.setStringPreference(app.getString(R.string.saved_uri_1), video.toString());
        Utils.setStringPreference(app.getString(R.string.saved_uri_2), srt("clip_es.srt", "Hola").toString());
        Utils.setStringPreference(app.getString(R.string.saved_uri_3), srt("clip_en.srt", "Hello").toString());
        Utils.setStringPreference(app.getString(R.string.video_length), "40000");
        Utils.setStringPreference(app.getString(R.string.piece_time), "15000");
        Utils.setStringPreference(app.getString(R.string.piece_repeat), "3");
        open(true, 1L);

        assertEquals("1 / 3", text(R.id.pieces));
        // The end time shown is the end of the current piece, 15000 ms, not the end of the whole
        // video.
        assertEquals("00:15", text(R.id.maxTime));
        playUntil(() -> player.getCurrentPosition() >= 2000);
        // In step 1, with the language preference at es, the cues from saved_uri_2 are shown.
        assertEquals("Hola\n", text(R.id.subview));

        playUntil(() -> Utils.getRepetitionCount(app) == 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutRepeat).getVisibility());
        assertEquals(app.getString(R.string.repeat_message), text(R.id.txtMessageRepeat));
        // While the repeat overlay is up, the player has already been rewound to the piece start,
        // 0.
        assertEquals(0, player.getCurrentPosition());

        playUntil(() -> Utils.getStep(app) == 2);
        assertEquals(0, Utils.getRepetitionCount(app));
        assertEquals(app.getString(R.string.message_resume), text(R.id.txtMessageRepeat));
        playUntil(() -> player.getCurrentPosition() >= 2000);
        // Step 2 switches to the cues from saved_uri_3.
        assertEquals("Hello\n", text(R.id.subview));

        playUntil(() -> Utils.getStep(app) == 3);
        // Step 3 plays the piece with the subtitles hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.subview).getVisibility());

        // Finishing step 3 moves the piece start on by one piece length, from 0 to 15000, and
        // starts again at step 1.
        playUntil(() -> Utils.getPieceStart(app) == 15000L);
        assertEquals(1, Utils.getStep(app));
        assertEquals("2 / 3", text(R.id.pieces));
        assertEquals(app.getString(R.string.message_next), text(R.id.txtMessageRepeat));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.subview).getVisibility());
        playUntil(() -> player.isPlaying() && player.getCurrentPosition() > 15000);
    }

    @Test
    public void storedVideoShowsItsSubtitlesByLanguageAndSavesProgressInItsRow() {
        // Row 1 exists before the test without being inserted here. With localVideo false, the
        // video, its subtitles and its progress come from that row, not from preferences.
        Video ocean = Video.findById(Video.class, 1L);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ocean.getUrl()), new ShadowMediaPlayer.MediaInfo(185000, 0));
        Utils.setStringPreference("pleoLanguage", "es");
        Utils.setStringPreference(app.getString(R.string.piece_repeat), "5");
        open(false, 1L);

        // 185000 ms in one-minute pieces gives three full pieces and a last one of 5000 ms, so 4
        // pieces.
        assertEquals("1 / 4", text(R.id.pieces));
        playUntil(() -> player.getCurrentPosition() >= 2000);
        assertEquals("El océano cubre la mayor parte del planeta.\n", text(R.id.subview));
        playUntil(() -> "2".equals(text(R.id.repetitionLabel)));
        // The row is read from the database again, so the count must have been saved there when
        // the label changed, not only kept in memory.
        assertEquals(2, Video.findById(Video.class, 1L).getRepeated());

        // Five pieces of a minute make a step of five minutes: the interstitial stand-in closes at
        // once and the countdown starts from its listener.
        playUntil(() -> "2".equals(text(R.id.stepLabel)));
        assertEquals(app.getString(R.string.message_resume), text(R.id.txtMessageRepeat));
        assertEquals(2, Video.findById(Video.class, 1L).getStep());
        assertEquals(0, Video.findById(Video.class, 1L).getRepeated());
        playUntil(() -> player.isPlaying() && player.getCurrentPosition() >= 2000);
        assertEquals("The ocean covers most of our planet.\n", text(R.id.subview));
    }

    @Test
    public void lastPieceIsShorterAndControlsHideAfterFiveSecondsATapShowsThemAndPlayPauses() {
        Video forest = Video.findById(Video.class, 3L);
        // A stored time of 120000 with a 130000 ms video puts playback in the last of three
        // one-minute pieces, which is only 10000 ms long. The seek bar spans those 10000 ms, and
        // the end time reads 02:10.
        forest.setTime(120000);
        forest.save();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(forest.getUrl()), new ShadowMediaPlayer.MediaInfo(130000, 0));
        Utils.setStringPreference("pleoLanguage", "en");
        open(false, 3L);
        assertEquals("3 / 3", text(R.id.pieces));
        assertEquals("02:10", text(R.id.maxTime));
        assertEquals(10000, ((SeekBar) activity.findViewById(R.id.seekBar)).getMax());
        View controls = activity.findViewById(R.id.layoutControlPlayer);

        // The controls hide on their own after 5 s of clock time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, controls.getVisibility());
        activity.findViewById(R.id.surfaceView).performClick();
        assertEquals(View.VISIBLE, controls.getVisibility());

        // Butter Knife lets the next click through once the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.playAndPause).performClick();
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.ic_play, shadowOf(((ImageView) activity.findViewById(R.id.playAndPause)).getDrawable()).getCreatedFromResId());
        int position = player.getCurrentPosition();
        // A paused player keeps its position while the clock moves, and the controls still hide
        // after 5 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(position, player.getCurrentPosition());
        assertEquals(View.GONE, controls.getVisibility());
    }

    @Test
    public void theCountdownWaitsWhileTheUserIsAwayAndGoesOnOnReturn() {
        Video ocean = Video.findById(Video.class, 1L);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ocean.getUrl()), new ShadowMediaPlayer.MediaInfo(185000, 0));
        open(false, 1L);
        View overlay = activity.findViewById(R.id.layoutRepeat);
        // The overlay marks the countdown between repetitions, which is the state the user leaves
        // below.
        playUntil(() -> overlay.getVisibility() == View.VISIBLE);

        // onPause and then onStop run, as when the user leaves; 30 s then pass without the
        // countdown starting playback.
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertFalse(player.isPlaying());
        assertEquals(View.VISIBLE, overlay.getVisibility());

        // Once the activity is brought back through restart() and resume(), the countdown goes on,
        // starts playback and removes the overlay.
        controller.restart().resume();
        playUntil(() -> player.isPlaying());
        assertEquals(View.GONE, overlay.getVisibility());
    }
}

/*
 * Drives DescriptionActivity with the extras MainActivity sends. It checks how a video is cut into
 * pieces of a set length, how the next and previous buttons and the length and repetition popups
 * change the piece and the stored preferences, when play starts VideoActivity, and when the rating
 * prompt appears after a play. setUp stores an own video of 150000 ms before each test, so
 * start(true, ...) always finds one.
 */
package com.lannelia.pleo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import com.lannelia.pleo.Models.Video;
import com.lannelia.pleo.Utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DescriptionActivityTest {
    private Context app;
    private ActivityController<DescriptionActivity> controller;
    private DescriptionActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Fixed so the "mins", "secs" and "of" texts match the English strings.
        Utils.setStringPreference("pleoLanguage", "en");
        Utils.setStringPreference(app.getString(R.string.saved_uri_1), "file:///sdcard/Movies/clip.mp4");
        Utils.setStringPreference(app.getString(R.string.video_length), "150000");
    }

    private void start(boolean localVideo, long id) {
        Intent intent = new Intent(app, DescriptionActivity.class).putExtra("localVideo", localVideo).putExtra("id", id);
        controller = Robolectric.buildActivity(DescriptionActivity.class, intent).setup();
        activity = controller.get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Runs what the click posted to the main thread before the next assert.
        ShadowLooper.idleMainLooper();
    }

    private void pickFromPopup(int position) {
        // The popups show a ListView in a PopupWindow; the latest one is the one the click just
        // opened.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        list.performItemClick(null, position, 0);
    }

    @Test
    public void ownVideoIsCutIntoPiecesAndNextAndPreviousMoveThePiece() {
        // Progress is stored before start, so the first piece shows it padded to two digits: "02"
        // and "04".
        Utils.setStringPreference(app.getString(R.string.variable_step), "2");
        Utils.setStringPreference(app.getString(R.string.variable_repetitions), "4");
        start(true, 1L);
        // 150000 ms in 60000 ms pieces: two whole ones and a shorter last one.
        assertEquals("1 mins", text(R.id.txt_length));
        // Defaults: pieces of 60000 ms, shown as "1 mins", and 10 repetitions.
        assertEquals("10", text(R.id.txt_repetition));
        assertEquals("3", text(R.id.txt_totalpiece_number));
        assertEquals("1 of 3", text(R.id.txt_recent_piece));
        assertEquals("00:00", text(R.id.txt_piece_min_time));
        assertEquals("01:00", text(R.id.txt_piece_max_time));
        assertEquals("04", text(R.id.txt_repeated));
        assertEquals("02", text(R.id.txt_step));

        // Moving to another piece starts its count over at step 1 with 0 repetitions, both on
        // screen and in preferences.
        click(R.id.next_piece_btn);
        assertEquals("2 of 3", text(R.id.txt_recent_piece));
        assertEquals("00", text(R.id.txt_repeated));
        assertEquals("01", text(R.id.txt_step));
        assertEquals(1, Utils.getStep(app));
        assertEquals(0, Utils.getRepetitionCount(app));
        click(R.id.next_piece_btn);
        // Pieces 2, then 3, then still 3: next on the last piece stays there.
        click(R.id.next_piece_btn);
        assertEquals("3 of 3", text(R.id.txt_recent_piece));
        // The last piece runs from 120000 to the video's end at 150000 ms, not a full 60000 more.
        assertEquals("02:00", text(R.id.txt_piece_min_time));
        assertEquals("02:30", text(R.id.txt_piece_max_time));
        assertEquals(120000L, (long) Utils.getPieceStart(app));

        click(R.id.prev_piece_btn);
        assertEquals("2 of 3", text(R.id.txt_recent_piece));
        assertEquals("01:00", text(R.id.txt_piece_min_time));
        // Previous steps back one whole piece: 120000 - 60000.
        assertEquals(60000L, (long) Utils.getPieceStart(app));
    }

    @Test
    public void storedVideoStartIsSnappedBackToItsPiece() {
        Video forest = Video.findById(Video.class, 3L);
        // 130000 ms falls in the third 60000 ms piece, which starts at 120000.
        forest.setTime(130000);
        forest.save();
        // The own video's piece start, set far out of range; the stored video's pieces still come
        // from its own time.
        Utils.setStringPreference(app.getString(R.string.pieces_start_time), "999999");
        start(false, 3L);
        assertEquals("3 of 3", text(R.id.txt_recent_piece));
        assertEquals("02:00", text(R.id.txt_piece_min_time));
        // Video 3 is 130000 ms long, so its last piece ends at 02:10.
        assertEquals("02:10", text(R.id.txt_piece_max_time));
        assertEquals(120000L, Video.findById(Video.class, 3L).getTime());
    }

    @Test
    public void popupsStoreThePieceLengthAndTheRepetitions() {
        start(true, 1L);
        click(R.id.txt_length);
        pickFromPopup(0);
        // Popup row 0 is 15 s: 150000 / 15000 = 10 pieces, the first ending at 00:15.
        assertEquals("15 secs", text(R.id.txt_length));
        assertEquals(15000L, (long) Utils.getPieceLength(app));
        assertEquals("10", text(R.id.txt_totalpiece_number));
        assertEquals("00:15", text(R.id.txt_piece_max_time));

        click(R.id.txt_repetition);
        pickFromPopup(1);
        assertEquals("5", text(R.id.txt_repetition));
        assertEquals(5, Utils.getMaxRepetitions(app));
    }

    @Test
    public void playOpensThePlayerAndAStoredVideoNeedsANetwork() {
        start(true, 1L);
        click(R.id.fab_play);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getBooleanExtra("localVideo", false));

        // The own video above played with the default network; with no active network, the stored
        // video with id 2 is refused and a snackbar shows instead.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        start(false, 2L);
        click(R.id.fab_play);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(app.getString(R.string.network_error), text(android.support.design.R.id.snackbar_text));

        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    private Dialog playAndComeBack() {
        click(R.id.fab_play);
        // Paused and resumed as when coming back from VideoActivity; the prompt is shown on that
        // resume.
        controller.pause().resume();
        // The last dialog shown in this test, or null if none was shown.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void ratingPromptAfterAPlayOnceTheAppWasOpenedOftenEnough() {
        // One open is too few for a prompt; two are enough.
        Utils.setIntPreference("openAppCounter", 1);
        start(true, 1L);
        assertNull(playAndComeBack());

        Utils.setIntPreference("openAppCounter", 2);
        Dialog dialog = playAndComeBack();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.txt_rate_later).performClick();
        assertFalse(dialog.isShowing());
        // "Later" stores 10 in rateCounter, and the next return at the same open count brings no
        // new dialog.
        assertEquals(10, Utils.getIntPreference("rateCounter"));
        assertEquals(dialog, playAndComeBack());

        // With rateCounter at 10, an open count of 12 brings the prompt back.
        Utils.setIntPreference("openAppCounter", 12);
        dialog = playAndComeBack();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.txt_rate_now).performClick();
        // "Rate now" stores "yes" in neverRate and opens the store page; no new prompt comes after
        // that.
        assertEquals("yes", Utils.getStringPreference("neverRate"));
        assertEquals("market://details?id=com.lannelia.pleo",
                shadowOf(activity).getNextStartedActivity().getData().toString());
        assertEquals(dialog, playAndComeBack());
    }
}

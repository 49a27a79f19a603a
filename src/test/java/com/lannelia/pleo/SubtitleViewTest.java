/*
 * Checks SubtitleView in two ways. parseSrt turns SubRip text into a map keyed by each cue's start
 * in milliseconds. A view tied to a prepared MediaPlayer shows the cue running at the player's
 * position each time run() is called. The shared SRT lists its cues out of time order, and cues 2
 * and 3 overlap, so both sorting and overlap are exercised.
 */
package com.lannelia.pleo;

import static org.junit.Assert.assertEquals;

import android.media.MediaPlayer;
import android.net.Uri;

import com.lannelia.pleo.Utils.SubtitleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class SubtitleViewTest {
    // An extra blank line between cues and one at the end are part of the input.
    private static final String SRT = "1\n01:02:03,450 --> 01:02:05,000\nfirst line\nsecond line\n\n\n"
            + "2\n00:00:01,000 --> 00:00:03,000\nearly\n\n"
            + "3\n00:00:02,000 --> 00:00:04,000\nlater\n\n\n";

    @Test
    public void parsesSubRipCuesWithTheirTimesAndLines() throws Exception {
        TreeMap<Long, SubtitleView.Line> lines = SubtitleView.parseSrt(new ByteArrayInputStream(SRT.getBytes(StandardCharsets.UTF_8)));
        assertEquals(3, lines.size());
        // The key 1000 comes from the second cue in the text, so keys follow time, not file order.
        assertEquals(Long.valueOf(1000L), lines.firstKey());
        // 01:02:03,450 is 3600000 + 120000 + 3000 + 450 = 3723450 ms.
        assertEquals(Long.valueOf(3723450L), lines.lastKey());
    }

    @Test
    public void showsTheCueRunningAtThePlayersPosition() throws Exception {
        File file = File.createTempFile("cues", ".srt");
        Files.write(file.toPath(), SRT.getBytes(StandardCharsets.UTF_8));
        Uri uri = Uri.fromFile(file);
        // A duration of 4000000 ms covers the last seek to 3723500, and a preparation delay of 0
        // lets prepare() return at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("clip"), new ShadowMediaPlayer.MediaInfo(4000000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource("clip");
        player.prepare();
        SubtitleView view = new SubtitleView(RuntimeEnvironment.getApplication());
        view.setPlayer(player);
        view.loadSubtitles(uri, RuntimeEnvironment.getApplication().getContentResolver(), "application/x-subrip");

        int[] positions = {500, 1500, 2500, 3500, 4500, 3723500};
        // At 2500, cues 2 and 3 both run, and the later-starting one is shown. Before, between and
        // after cues the text is empty, and every shown line ends with a newline.
        String[] shown = {"", "early\n", "later\n", "later\n", "", "first line\nsecond line\n"};
        for (int i = 0; i < positions.length; i++) {
            player.seekTo(positions[i]);
            // Idling runs pending main-thread work before run() reads the player's position, so
            // each check sees exactly the seek just made.
            ShadowLooper.idleMainLooper();
            view.run();
            assertEquals("at " + positions[i], shown[i], view.getText().toString());
        }
    }

    @Test(expected = UnsupportedOperationException.class)
    public void onlySubRipIsRead() {
        // The test expects UnsupportedOperationException for text/vtt, since only
        // application/x-subrip is read.
        new SubtitleView(RuntimeEnvironment.getApplication()).loadSubtitlesFromRaw(R.raw.ocean_en, "text/vtt");
    }
}

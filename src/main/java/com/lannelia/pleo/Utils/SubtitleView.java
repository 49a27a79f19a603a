/*
 * Displays SRT subtitles in step with a MediaPlayer. A load method parses the file into cues keyed
 * by start time in milliseconds, and setPlayer supplies the clock. While the view is attached,
 * run() re-posts itself every 300 ms, reads the player's position and shows the cue covering it.
 * Until both the player and the cues are set, the loop keeps running but changes nothing.
 */
package com.lannelia.pleo.Utils;

import android.content.ContentResolver;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.Map;
import java.util.TreeMap;

public class SubtitleView extends TextView implements Runnable {


    private MediaPlayer mediaPlayer;
    /**
     * Cues sorted by start time in ms; null until loaded, and null again after a load whose
     * parsing fails.
     */
    private TreeMap<Long, Line> lines;

    public SubtitleView(Context context) {
        super(context);

    }

    public SubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubtitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public void run() {
        if (mediaPlayer != null && lines != null) {
            try {
                String text = getTextAt(mediaPlayer.getCurrentPosition());
                setText(text + "");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Re-posted unconditionally, so updates continue until onDetachedFromWindow removes the
        // callback.
        this.postDelayed(this, 300);
    }


    /**
     * Walks the cues in ascending start order, stops at the first one that starts after time, and
     * keeps the last started cue whose end is still ahead. With cues A 1000–3000 and B 2500–4000,
     * time 2800 gives B and 3500 gives B. Time 500 breaks at once and gives the empty string, as
     * does any time between cues.
     */
    private String getTextAt(long time) {
        String ret = "";
        for (Map.Entry<Long, Line> entry : lines.entrySet()) {
            if (time < entry.getKey()) {
                break;
            } else {
                if (time < entry.getValue().endTime) {
                    ret = entry.getValue().text;
                }
            }
        }
        return ret;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.postDelayed(this, 300);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.removeCallbacks(this);
    }

    public void setPlayer(MediaPlayer mp) {
        mediaPlayer = mp;

    }

    public void loadSubtitles(Uri uri, ContentResolver contentResolver, String mime) {
        // Only this exact MIME string is accepted; any other value throws, and a null mime throws
        // NullPointerException.
        if (mime.equals("application/x-subrip")) {
            lines = readFromUri(uri, contentResolver);

        } else {
            throw new UnsupportedOperationException("Parser only built for SRT subs");
        }
    }

    public void loadSubtitlesFromRaw(int id, String mime) {
        if (mime.equals("application/x-subrip")) {
            lines = readFromResource(id);
        } else {
            throw new UnsupportedOperationException("Parser only built for SRT subs");
        }


    }

    // PARSER CODE

    public static TreeMap<Long, Line> parseSrt(InputStream inputStream) throws IOException {
        LineNumberReader r = new LineNumberReader(new InputStreamReader(inputStream, "UTF-8"));

        TreeMap<Long, Line> lines = new TreeMap<Long, Line>();

        String indexString;
        // Each cue is read as a number line, then a time line, then text lines up to a blank line
        // or the end of input.
        while ((indexString = r.readLine()) != null) {
            // Blank lines between cues or at the end carry no cue number and are skipped.
            if (indexString.trim().equals("")) continue;
            String timeString = r.readLine();

            String lineString = "";
            String s;

            while ((s = r.readLine()) != null && !s.trim().equals("")) {

                // Every text line keeps a trailing newline, so the cue text always ends with one.
                lineString += s + "\n";
            }

            // For "00:01:02,500 --> 00:01:05,000" the two halves keep their surrounding spaces,
            // which parseTimestamp trims.
            long startTime = parseTimestamp(timeString.split("-->")[0]);
            long endTime = parseTimestamp(timeString.split("-->")[1]);

            // A later cue with the same start time replaces the earlier one in the map.
            lines.put(startTime, new Line(startTime, endTime, lineString));
        }


        return lines;
    }

    private static long parseTimestamp(String s) {
        // Worked example: "00:01:02,500" gives 0 + 60000 + 2000 + 500 = 62500 ms; the part after
        // the comma is added as written, so ",5" counts as 5 ms.
        long hr = Long.parseLong(s.split(":")[0].trim()) * 60 * 60 * 1000;
        long min = Long.parseLong(s.split(":")[1].trim()) * 60 * 1000;
        long sec = Long.parseLong(s.split(":")[2].split(",")[0].trim()) * 1000;
        long ms = Long.parseLong(s.split(":")[2].split(",")[1].trim());


        return hr + min + sec + ms;

    }

    /**
     * Any failure while opening or parsing is printed and yields null, so run() stops changing the
     * text; the stream is closed either way.
     */
    private TreeMap<Long, Line> readFromUri(Uri uri, ContentResolver contentResolver) {
        InputStream inputStream = null;
        try {
            inputStream = contentResolver.openInputStream(uri);

            return parseSrt(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (inputStream != null) try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    private TreeMap<Long, Line> readFromResource(int res) {
        InputStream inputStream = null;
        try {
            inputStream = getResources().openRawResource(res);

            return parseSrt(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (inputStream != null) try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    public static class Line {
        long startTime;
        long endTime;
        String text;

        public Line(long startTime, long endTime, String text) {
            this.startTime = startTime;
            this.endTime = endTime;
            this.text = text;
        }
    }


}

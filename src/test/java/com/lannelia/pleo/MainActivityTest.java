/*
 * Robolectric checks of MainActivity: the list of the own-video row and the three stored videos,
 * each row's texts and progress, opening a row's description, the three-pick chain that adds the
 * own video and its deletion, and the home menu and fragment navigation. Rows are read through
 * their view holders, so the screen has to be tall enough for all four rows to be laid out.
 */
package com.lannelia.pleo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannelia.pleo.Fragments.DescriptionFragment;
import com.lannelia.pleo.Fragments.HomeFragment;
import com.lannelia.pleo.Models.Video;
import com.lannelia.pleo.Utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        // Fixed so the texts read from resources are the English ones.
        Utils.setStringPreference("pleoLanguage", "en");
    }

    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Lets the list lay out its rows before row() reads them.
        ShadowLooper.idleMainLooper();
    }

    private View row(int position) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Throws NullPointerException for a row that is not laid out.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void pickResult(String expectedType, Uri picked) {
        // Idled first so the picker started by the previous step is recorded before it is read.
        ShadowLooper.idleMainLooper();
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        assertEquals(expectedType, request.getType());
        // Delivers the pick as if the user chose this file, which makes MainActivity start its
        // next request.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(picked));
    }

    @Test
    public void listShowsTheAddPromptAndTheStoredVideosAndARowOpensItsDescription() {
        start();
        // Row 0 for the own video plus one row for each of the three rows in the prebuilt table.
        assertEquals(4, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.layoutAddVideo).getVisibility());
        assertEquals(View.GONE, row(0).findViewById(R.id.layoutItem).getVisibility());
        assertEquals("The Ocean", text(row(1), R.id.titleVideo));
        assertEquals("Ana Ruiz", text(row(1), R.id.speaker));
        // 185000 ms shown as minutes and seconds.
        assertEquals("03:05", text(row(1), R.id.length));
        assertEquals("A Walk in the Forest", text(row(3), R.id.titleVideo));

        // Position 2 holds the stored video with id 2.
        row(2).findViewById(R.id.layoutItem).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DescriptionActivity.class.getName(), intent.getComponent().getClassName());
        assertFalse(intent.getBooleanExtra("localVideo", true));
        assertEquals(2L, intent.getLongExtra("id", 0));
    }

    @Test
    public void addingThenDeletingTheOwnVideo() {
        // A stored piece start, which picking a new video must clear.
        Utils.setStringPreference(RuntimeEnvironment.getApplication().getString(R.string.pieces_start_time), "60000");
        start();
        Uri video = Uri.parse("file:///sdcard/Movies/clip.mp4");
        // Makes the shadow retriever report 150000 ms for this URI, and MainActivity stores that
        // duration.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(activity, video),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "150000");

        row(0).findViewById(R.id.addVideo).performClick();
        pickResult("video/*", video);
        pickResult("*/*", Uri.parse("file:///sdcard/Download/clip_es.srt"));
        pickResult("*/*", Uri.parse("file:///sdcard/Download/clip_en.srt"));
        assertEquals(video, Utils.getVideoUri(activity));
        // The second subtitle is the last pick, stored under saved_uri_3.
        assertEquals("file:///sdcard/Download/clip_en.srt", Utils.getSecondSubtitleUriString(activity));
        assertEquals(150000L, (long) Utils.getVideoLength(activity));
        // The old own video's progress went with it.
        assertEquals(0L, (long) Utils.getPieceStart(activity));

        // onResume builds a new adapter, which reads the new preferences.
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.layoutItem).getVisibility());
        // The file name without its extension; 150000 ms is 02:30.
        assertEquals("clip", text(row(0), R.id.titleLocal));
        assertEquals("02:30", text(row(0), R.id.lengthLocal));

        row(0).findViewById(R.id.buttonDelete).performClick();
        ShadowLooper.idleMainLooper();
        // Delete clears the stored URI and length, and row 0 turns back into the add prompt.
        assertNull(Utils.getVideoUriString(activity));
        assertEquals(0L, (long) Utils.getVideoLength(activity));
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.layoutAddVideo).getVisibility());
        assertEquals(View.GONE, row(0).findViewById(R.id.layoutItem).getVisibility());
    }

    @Test
    public void listShowsNoProgressPartProgressAndCompletedWithinOnePieceOfTheEnd() {
        Video watched = Video.findById(Video.class, 1L);
        // Video 1 is watched to 60000 ms and video 2 is moved to 240000 ms, which the list counts
        // as completed; video 3 keeps time 0.
        watched.setTime(60000);
        watched.save();
        Video completed = Video.findById(Video.class, 2L);
        completed.setTime(240000);
        completed.save();
        start();

        assertEquals(View.VISIBLE, row(1).findViewById(R.id.barProgress).getVisibility());
        // While a bar shows, the row's divider is hidden; row 3, with no progress, shows the
        // divider instead.
        assertEquals(View.GONE, row(1).findViewById(R.id.layoutDivider).getVisibility());
        // 60000 of 185000 ms: 32 of 100.
        assertEquals(32f, ((LinearLayout.LayoutParams) row(1).findViewById(R.id.barProgressPink).getLayoutParams()).weight, 0f);
        // The rest of the bar: 100 - 32.
        assertEquals(68f, ((LinearLayout.LayoutParams) row(1).findViewById(R.id.barProgressWhite).getLayoutParams()).weight, 0f);

        assertEquals(View.VISIBLE, row(2).findViewById(R.id.completed).getVisibility());
        assertEquals(View.GONE, row(2).findViewById(R.id.barProgress).getVisibility());

        assertEquals(View.GONE, row(3).findViewById(R.id.barProgress).getVisibility());
        assertEquals(View.GONE, row(3).findViewById(R.id.completed).getVisibility());
        assertEquals(View.VISIBLE, row(3).findViewById(R.id.layoutDivider).getVisibility());

        // The completed row's holder, recycled for an unfinished video, hides the label again.
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(2);
        for (int unfinished : new int[]{1, 3}) {
            list.getAdapter().onBindViewHolder(holder, unfinished);
            assertEquals(View.GONE, holder.itemView.findViewById(R.id.completed).getVisibility());
        }
    }

    @Test
    public void homeMenuShowsHelpAndOpensSettings() {
        start();
        // The help item only shows a toast.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_help));
        assertEquals("help", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_settings));
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void watchVideoShowsTheDescriptionFragmentAndHomeGoesBack() {
        start();
        assertEquals(activity.getString(R.string.title_pleo), activity.getSupportActionBar().getTitle().toString());
        // The watch button in HomeFragment swaps in DescriptionFragment on the back stack and
        // turns on the up arrow.
        activity.findViewById(R.id.watchVideo).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof DescriptionFragment);
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        // Up pops the back stack, which brings HomeFragment back.
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }
}

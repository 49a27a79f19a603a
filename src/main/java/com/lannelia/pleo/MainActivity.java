/*
 * Lists the prebuilt videos and the user's own video, and opens DescriptionActivity for a tapped
 * row with the row's id and an own-video flag as extras. Adding or replacing the own video runs
 * three system file pickers in a fixed order, each started from the result of the one before: the
 * video, whose URI and duration in ms go to preferences, then the first subtitle, then the second.
 * Deleting clears those preferences and rebinds row 0, which shows the add prompt when no own
 * video is stored.
 */
package com.lannelia.pleo;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lannelia.pleo.Adapters.ListAdapter;
import com.lannelia.pleo.Fragments.HomeFragment;
import com.lannelia.pleo.Utils.Utils;

import java.io.IOException;

/**
 * Main screen: HomeFragment in the container above the list of videos. Row 0 is the user's own
 * video, picked as a video and then a first and a second SubRip subtitle file.
 */
public class MainActivity extends AppCompatActivity implements ListAdapter.ItemClickListener {
    /**
     * Request codes that tell onActivityResult which of the three picks a result answers.
     */
    private static final int PICK_VIDEO = 1;
    private static final int PICK_FIRST_SUBTITLE = 2;
    private static final int PICK_SECOND_SUBTITLE = 3;

    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before setContentView so the inflated layout takes its strings in the stored
        // language.
        Utils.setLocale(this, Utils.getLanguage());
        setContentView(R.layout.activity_main);
        // On recreation the fragment manager restores HomeFragment by itself; adding it again
        // would put a second one in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new HomeFragment()).commit();
        }
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // ListAdapter reads the videos once, so a new one shows the progress saved while playing.
        ListAdapter adapter = new ListAdapter(this);
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onLocalVideoClicked() {
        openDescription(true, 1L);
    }

    @Override
    public void onVideoSelected(Long videoId) {
        openDescription(false, videoId);
    }

    @Override
    public void onAddVideoClicked() {
        pick("video/*", PICK_VIDEO);
    }

    @Override
    public void onEditClicked() {
        pick("video/*", PICK_VIDEO);
    }

    @Override
    public void onDeleteClicked() {
        Utils.clearPreferences(this);
        // Only row 0 depends on these preferences, so only it is rebound, which turns it back into
        // the add prompt.
        recyclerView.getAdapter().notifyItemChanged(0);
    }

    private void openDescription(boolean localVideo, Long videoId) {
        Intent intent = new Intent(this, DescriptionActivity.class);
        intent.putExtra("localVideo", localVideo);
        intent.putExtra("id", videoId);
        startActivity(intent);
    }

    private void pick(String type, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(type);
        // Only files that can be opened as a stream are offered.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, requestCode);
    }

    /**
     * The video clears the old own-video state and stores its URI and length; each subtitle file
     * is then asked for in turn.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick ends the chain here: what earlier picks stored stays, and the later
        // picks are never asked for.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        if (requestCode == PICK_VIDEO) {
            // Cleared first so progress stored for the previous own video, such as its piece
            // start, does not carry over to the new one.
            Utils.clearPreferences(this);
            Utils.setStringPreference(getString(R.string.saved_uri_1), uri.toString());
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(this, uri);
            // The duration comes back as a string of ms, for example "150000" for a 2:30 clip, and
            // is stored as it is.
            Utils.setStringPreference(getString(R.string.video_length),
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The subtitle picks are asked for only once the video is stored, so their keys always
            // follow a fresh clear.
            pick("*/*", PICK_FIRST_SUBTITLE);
        } else if (requestCode == PICK_FIRST_SUBTITLE) {
            Utils.setStringPreference(getString(R.string.saved_uri_2), uri.toString());
            pick("*/*", PICK_SECOND_SUBTITLE);
        } else if (requestCode == PICK_SECOND_SUBTITLE) {
            // Last step of the chain; nothing more is asked for.
            Utils.setStringPreference(getString(R.string.saved_uri_3), uri.toString());
        }
    }
}

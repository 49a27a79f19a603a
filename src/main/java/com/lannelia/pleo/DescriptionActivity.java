/*
 * Shows a video's practice plan split into fixed-length pieces: the piece count, the current piece
 * with its start and end times, and the step and repetition counters. Its controls change piece
 * length and repetition count, move between pieces, start VideoActivity and rate the app. Each
 * value lives in one of two stores chosen by the localVideo extra: string preferences read and
 * written through Utils, or a Sugar Video record found by the id extra. onCreate and onResume load
 * from that store and call updatePieceState, which aligns the saved start to a piece boundary,
 * writes it back and then calls updatePieceTimes.
 */
package com.lannelia.pleo;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.RatingEvent;
import com.lannelia.pleo.Models.Video;
import com.lannelia.pleo.Utils.Utils;
import com.lannelia.pleo.Views.MyTextView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;

/**
 * Fields marked with BindView are assigned by DescriptionActivity_ViewBinding during
 * ButterKnife.bind in onCreate, so nothing may touch them before that call.
 */
public class DescriptionActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.fab_play)
    FloatingActionButton mButtonPlay;

    @BindView(R.id.txt_length)
    MyTextView txtLength;
    @BindView(R.id.txt_repetition)
    MyTextView txtRepetition;
    @BindView(R.id.txt_totalpiece_number)
    MyTextView txtTotalpieceNumber;
    @BindView(R.id.txt_repeated)
    MyTextView txtRepeated;
    @BindView(R.id.txt_step)
    MyTextView txtStep;
    @BindView(R.id.txt_recent_piece)
    MyTextView txtRecentPiece;
    @BindView(R.id.txt_piece_min_time)
    MyTextView txtPieceMinTime;
    @BindView(R.id.txt_piece_max_time)
    MyTextView txtPieceMaxTime;

    @BindView(R.id.img_background)
    ImageView backgroundImageView;

    private Context context;
    /**
     * Labels of the popup being built; showOptions replaces the array on each call for the two
     * known option types.
     */
    private String[] popupItems = null;

    /**
     * Piece duration in milliseconds, reloaded from Utils in onCreate and onResume; it divides
     * videoLength in updatePieceState, so it must not be zero, and only the seven values 15000 to
     * 300000 get a label in onCreate.
     */
    private long pieceLengthMillis = 60000; // 1 min
    private int repetitions = 10;
    private String pieceMinTime = "";
    private String pieceMaxTime = "";
    /**
     * Both piece numbers are 1-based; currentPiece is derived from the saved start time and held
     * within 1..totalPieces by the navigation guards.
     */
    private int totalPieces = 1;
    private int currentPiece = 1;
    /**
     * Plays started from this activity instance; it is not persisted, so the rate dialog can only
     * appear after a play since the activity was created.
     */
    private int playCount = 0;
    private int step = 1;
    private int repeated = 0;

    /**
     * Same milliseconds unit as pieceLengthMillis, since the two are divided and compared
     * directly.
     */
    private long videoLength = 1L;
    /**
     * Record id from the intent; it is sent on to VideoActivity even for the local video, where it
     * keeps its default of 1.
     */
    private Long videoId = 1L;
    private Video video = null;
    /**
     * Picks the store for every read and write below: true means Utils preferences, false means
     * the Video record held in video.
     */
    private boolean localVideo = true;
    private MediaMetadataRetriever retriever = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The locale is applied before setContentView so the inflated layout and later resource
        // strings use the chosen language.
        Utils.setLocale(this, Utils.getLanguage());
        setContentView(R.layout.activity_description);
        ButterKnife.bind(this);
        context = this;
        setSupportActionBar(mToolbar);
        setTitle(R.string.app_name);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        AdView mAdView = (AdView) findViewById(R.id.adView2);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        Intent intent = getIntent();
        // A missing extra counts as the local video.
        localVideo = intent.getBooleanExtra("localVideo", true);
        if(!localVideo) {
            videoId = intent.getLongExtra("id", 1L);
            video = Video.findById(Video.class, videoId);
            try {
                // The background comes from assets/images/<image>.jpg for stored videos; if the
                // asset cannot be opened the layout's default image stays.
                Bitmap bitmap = BitmapFactory.decodeStream(getAssets().open("images/"+video.getImage()+".jpg"));
                backgroundImageView.setImageBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        videoLength = localVideo ? Utils.getVideoLength(context) : video.getLength();
        pieceLengthMillis = Utils.getPieceLength(context);
        repetitions = Utils.getMaxRepetitions(context);
        step = localVideo ? Utils.getStep(context) : video.getStep();
        repeated = localVideo ? Utils.getRepetitionCount(context) : video.getRepeated();

        // Must run after videoLength, pieceLengthMillis and the store are set, since it divides by
        // the length and saves the aligned start.
        updatePieceState();

        // setup values
        switch ((int)pieceLengthMillis) {
            case 15000: txtLength.setText("15 " + context.getResources().getString(R.string.secs)); break;
            case 30000: txtLength.setText("30 " + context.getResources().getString(R.string.secs)); break;
            case 60000: txtLength.setText("1 " + context.getResources().getString(R.string.mins)); break;
            case 120000: txtLength.setText("2 " + context.getResources().getString(R.string.mins)); break;
            case 180000: txtLength.setText("3 " + context.getResources().getString(R.string.mins)); break;
            case 240000: txtLength.setText("4 " + context.getResources().getString(R.string.mins)); break;
            case 300000: txtLength.setText("5 " + context.getResources().getString(R.string.mins)); break;
        }
        //convert to string first by adding "".
        txtRepetition.setText(""+ repetitions);
        // Pads to two digits: 7 becomes "07", 12 stays "12".
        txtRepeated.setText(repeated <= 9 ? ("0"+ repeated) : (""+ repeated));
        // The step always gets one leading zero, so 3 shows as "03".
        txtStep.setText("0"+ step);
    }

    /**
     * Reloads the record and counters whenever the screen returns to the front, so values changed
     * while it was hidden are shown; updatePieceState then realigns the start if the piece length
     * changed.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if(!localVideo)
            video = Video.findById(Video.class, videoId);

        repeated = localVideo ? Utils.getRepetitionCount(context) : video.getRepeated();
        step = localVideo ? Utils.getStep(context) : video.getStep();
        pieceLengthMillis = Utils.getPieceLength(context);

        txtRepeated.setText(repeated <= 9 ? ("0"+ repeated) : (""+ repeated));
        txtStep.setText("0"+ step);

        updatePieceState();

        // Runs on every resume; on the first resume playCount is still 0, so the dialog can only
        // follow a play.
        maybeShowRateDialog();
    }

    /**
     * Offers the rate dialog while neverRate is null and the launch count exceeds rateCounter by
     * at least 2 after a play. Example: openAppCounter 3 and rateCounter 0 give 3 > 1, so it
     * shows; after "later" rateCounter is 10 and it returns once the counter reaches 12. Both
     * "rate now" and "never" store "yes", which stops it for good.
     */
    public void maybeShowRateDialog() {

        String neverRate = Utils.getStringPreference("neverRate");
        int openCounter = Utils.getIntPreference("openAppCounter");
        int rateCounter = Utils.getIntPreference("rateCounter");

        if(neverRate == null) {
            if(openCounter > rateCounter + 1 && playCount >= 1) {
                createRateDialog();
            }
        }
    }

    /**
     * Builds and shows the rate dialog; show() runs first and the content is then replaced by
     * dialog_rateit, whose three labels get the handlers.
     */
    private AlertDialog createRateDialog() {

        final AlertDialog dialog = new AlertDialog.Builder(context).show();
        dialog.setContentView(R.layout.dialog_rateit);

        MyTextView txtRateNow = (MyTextView) dialog.findViewById(R.id.txt_rate_now);
        MyTextView txtRateLater = (MyTextView) dialog.findViewById(R.id.txt_rate_later);
        MyTextView txtRateNever = (MyTextView) dialog.findViewById(R.id.txt_rate_never);

        txtRateNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // neverRate is set before leaving for the store so the dialog is not offered
                // again; if no app handles the market URI, a toast appears instead.
                Utils.setStringPreference("neverRate", "yes");
                Answers.getInstance().logRating(new RatingEvent().putContentName("rate now"));
                Uri uri = Uri.parse("market://details?id="+ context.getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, getResources().getString(R.string.no_app), Toast.LENGTH_LONG).show();
                }
            }
        });

        txtRateLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Moves the threshold ten launches further instead of turning the dialog off.
                Utils.setIntPreference("rateCounter", Utils.getIntPreference("rateCounter") + 10);
                Answers.getInstance().logRating(new RatingEvent().putContentName("rate later"));
            }
        });

        txtRateNever.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Utils.setStringPreference("neverRate", "yes");
                Answers.getInstance().logRating(new RatingEvent().putContentName("never rate"));
            }
        });

        // Copies the shown window's attributes and changes only the size, so the dialog spans the
        // screen width and wraps its height.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(lp);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Recomputes the piece count and snaps the saved start down to a piece boundary, then saves it
     * so updatePieceTimes and the navigation methods read the aligned value.
     */
    private void updatePieceState() {
        // Ceiling division: 150000 ms of video with 60000 ms pieces gives 2, plus 1 for the 30000
        // ms remainder, so 3 pieces.
        long fraction = videoLength / pieceLengthMillis;
        totalPieces = (int)fraction;

        if((videoLength % pieceLengthMillis) != 0)
            totalPieces+=1;

        txtTotalpieceNumber.setText(String.valueOf(totalPieces));

        Long pieceStart = localVideo ? Utils.getPieceStart(context) : video.getTime();
        // Aligns to the current length, which matters after the length changes: a start of 130000
        // with 60000 ms pieces becomes 120000.
        pieceStart = pieceStart - (pieceStart % pieceLengthMillis);

        if(localVideo) {
            Utils.setStringPreference(context.getResources().getString(R.string.pieces_start_time), "" + pieceStart);
        } else {
            video.setTime(pieceStart);
            video.save();
        }

        // Converts the aligned start to a 1-based index: 120000 / 60000 + 1 = 3.
        currentPiece = (int)((pieceStart / pieceLengthMillis) + 1);
        txtRecentPiece.setText(currentPiece +" of "+ totalPieces);
        updatePieceTimes();
    }

    /**
     * Reads the start back from the store, so callers must save the new start first; the end is
     * start plus one piece, capped at the video length. For example, start 120000, piece 60000 and
     * video 150000 give an end of 150000.
     */
    private void updatePieceTimes() {
        Long minDurationMillis = localVideo ? Utils.getPieceStart(context) : video.getTime();
        pieceMinTime = Utils.formatTime(minDurationMillis);

        pieceMaxTime =
                Utils.formatTime((minDurationMillis + pieceLengthMillis) <= videoLength
                ? (minDurationMillis + pieceLengthMillis) : videoLength);

        txtPieceMinTime.setText(pieceMinTime);
        txtPieceMaxTime.setText(pieceMaxTime);
    }

    @OnClick(R.id.fab_play)
    public void playVideo() {

        // A network is needed only for stored videos; the local video plays without one.
        if(!Utils.isNetworkAvailable(context) && !localVideo) {
            Snackbar.make(findViewById(R.id.parent), R.string.network_error, Snackbar.LENGTH_SHORT).show();
        } else {
            // Counted before launching so that onResume after playback may offer the rate dialog.
            playCount += 1;
            Intent video = new Intent(this, VideoActivity.class);
            video.putExtra("localVideo", localVideo);
            video.putExtra("id", videoId);
            startActivity(video);
        }
    }

    @OnClick(R.id.txt_length)
    public void lengthClicked() {
        showOptions(txtLength, "length");
    }

    @OnClick(R.id.txt_repetition)
    public void repetitionClicked() {
        showOptions(txtRepetition, "repetition");
    }

    /**
     * Moves one piece forward, resetting step to 1 and repetitions to 0 both in the active store
     * and in the labels.
     */
    @OnClick(R.id.next_piece_btn)
    public void nextPiece() {
        if(currentPiece < totalPieces) {
            currentPiece += 1;
            txtRecentPiece.setText(currentPiece +" of "+ totalPieces);

            if(localVideo) {
                Utils.setStringPreference(context.getResources().getString(R.string.variable_repetitions), "0");
                Utils.setStringPreference(context.getResources().getString(R.string.variable_step), "1");
            } else {
                video.setStep(1);
                video.setRepeated(0);
                video.save();
            }

            Long offsetMillis = localVideo ? Utils.getPieceStart(context) : video.getTime();
            // Advances by one length only when start plus length stays within videoLength: start
            // 0, piece 60000 and video 150000 give 60000.
            offsetMillis = (offsetMillis + pieceLengthMillis) <= videoLength ?
                    (offsetMillis + pieceLengthMillis) : offsetMillis;

            if(localVideo) {
                Utils.setStringPreference(context.getResources().getString(R.string.pieces_start_time), "" + offsetMillis);
            } else {
                video.setTime(offsetMillis);
                video.save();
            }

            updatePieceTimes();

            step = 1;
            repeated = 0;
            txtRepeated.setText("00");
            txtStep.setText("01");
        }
    }

    /**
     * Moves one piece back with the same resets as nextPiece; the currentPiece > 1 guard keeps the
     * subtraction from going below the first piece, e.g. 120000 becomes 60000.
     */
    @OnClick(R.id.prev_piece_btn)
    public void previousPiece() {

        if(currentPiece > 1) {
            currentPiece -= 1;
            txtRecentPiece.setText(currentPiece +" of "+ totalPieces);
            if(localVideo) {
                Utils.setStringPreference(context.getResources().getString(R.string.variable_repetitions), "0");
                Utils.setStringPreference(context.getResources().getString(R.string.variable_step), "1");
            } else {
                video.setStep(1);
                video.setRepeated(0);
                video.save();
            }

            Long offsetMillis = (localVideo ? Utils.getPieceStart(context) :
                    video.getTime()) - pieceLengthMillis;

            if(localVideo) {
                Utils.setStringPreference(context.getResources().getString(R.string.pieces_start_time), "" + offsetMillis);
            } else {
                video.setTime(offsetMillis);
                video.save();
            }

            updatePieceTimes();

            step = 1;
            repeated = 0;
            txtRepeated.setText("00");
            txtStep.setText("01");
        }
    }

    /**
     * The up arrow enabled in onCreate closes this screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a popup under the tapped label for "length" or "repetition"; each label is a number
     * plus a localized unit, and the click handler strips the unit off again to recover the
     * number.
     */
    public void showOptions(final MyTextView textView, final String type) {

        if(type.equals("length")) {
            String[] array = new String[] {"15", "30", "1", "2", "3", "4", "5"};
            popupItems = new String[array.length];
            for(int i=0; i< array.length; i++) {
                // Only 15 and 30 are seconds; the other lengths are minutes.
                if(array[i].equals("15") || array[i].equals("30"))
                    popupItems[i] = array[i] + " " + context.getResources().getString(R.string.secs);
                else
                    popupItems[i] = array[i] + " " + context.getResources().getString(R.string.mins);
            }
        } else if(type.equals("repetition")) {
            String[] array = new String[] {"3", "5", "10", "15", "20", "25", "30"};
            popupItems = new String[array.length];
            for(int i=0; i< array.length; i++) {
                popupItems[i] = array[i] + " " + context.getResources().getString(R.string.times);
            }
        }

        PopupMenu popupMenu = new PopupMenu(this, textView, Gravity.CENTER_HORIZONTAL);

        // add the menu options
        for(int i=0; i< popupItems.length; i++) {
            popupMenu.getMenu().add(popupItems[i]);
        }

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // A repetition choice is only saved under piece_repeat and shown; the repetitions
                // field and the pieces are left unchanged.
                if(type.equals("repetition")) {
                    textView.setText(item.toString().replace(" "+context.getResources().getString(R.string.times), ""));
                    Utils.setStringPreference(context.getResources().getString(R.string.piece_repeat),
                            item.toString().replace(" "+context.getResources().getString(R.string.times), ""));
                } else if(type.equals("length")) {
                    textView.setText(item.toString());

                    // Removing both localized units leaves the bare number, e.g. "2", which the
                    // switch maps to 120000 ms.
                    String value = item.toString()
                            .replace(" "+ context.getResources().getString(R.string.secs), "")
                            .replace(" "+ context.getResources().getString(R.string.mins), "");

                    switch (value) {
                        case "15": Utils.setStringPreference(context.getResources().getString(R.string.piece_time), "15000"); break;
                        case "30": Utils.setStringPreference(context.getResources().getString(R.string.piece_time), "30000"); break;
                        case "1": Utils.setStringPreference(context.getResources().getString(R.string.piece_time), "60000"); break;
                        case "2": Utils.setStringPreference(context.getResources().getString(R.string.piece_time), "120000"); break;
                        case "3": Utils.setStringPreference(context.getResources().getString(R.string.piece_time), "180000"); break;
                        case "4": Utils.setStringPreference(context.getResources().getString(R.string.piece_time), "240000"); break;
                        case "5": Utils.setStringPreference(context.getResources().getString(R.string.piece_time), "300000"); break;
                    }

                    // The new length is read back and applied at once, so the piece count and
                    // aligned start reflect it.
                    pieceLengthMillis = Utils.getPieceLength(context);
                    updatePieceState();
                }
                return false;
            }
        });

        popupMenu.show();
    }
}

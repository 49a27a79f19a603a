/*
 * Plays a video as a language drill: the video is cut into fixed-length pieces, and each piece is
 * looped a set number of times in each of three steps, with step 1 showing the first subtitle
 * track, step 2 the second, and step 3 none. A 50 ms seek-bar poller spots the end of each pass,
 * counts it and hands control to onRepetitionsCompleted. That method pauses, moves the step, piece
 * and counters forward, and starts a countdown overlay, sometimes after an interstitial ad. When
 * the countdown reaches its end it resumes playback. Progress is saved to preferences for a local
 * video, or to the Video record for a listed one.
 */
package com.lannelia.pleo;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannelia.pleo.Models.Video;
import com.lannelia.pleo.Utils.SubtitleView;
import com.lannelia.pleo.Utils.Utils;
import com.lannelia.pleo.Views.MyTextView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;

/**
 * Acts as its own prepared listener and surface callback, so the player is only built once the
 * surface exists.
 */
public class VideoActivity extends AppCompatActivity implements MediaPlayer.OnPreparedListener, SurfaceHolder.Callback {
    private Context context;
    @BindView(R.id.surfaceView)
    SurfaceView mSurfaceView;
    @BindView(R.id.seekBar)
    SeekBar seekBar;
    @BindView(R.id.minTime)
    MyTextView minTime;
    @BindView(R.id.maxTime)
    MyTextView maxTime;
    @BindView(R.id.playAndPause)
    ImageView playAndPause;
    @BindView(R.id.pieces)
    MyTextView pieces;
    @BindView(R.id.repetitionLabel)
    MyTextView repetitionLabel;
    @BindView(R.id.stepLabel)
    MyTextView stepLabel;
    @BindView(R.id.layoutRepeat)
    LinearLayout layoutRepeat;
    @BindView(R.id.txtMessageRepeat)
    MyTextView txtMessageRepeat;
    @BindView(R.id.txtCounterRepeat)
    MyTextView txtCounterRepeat;

    @BindView(R.id.videoLayout)
    RelativeLayout videoLayout;
    @BindView(R.id.layoutControlPlayer)
    LinearLayout layoutControlPlayer;

    private MediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;
    private SubtitleView subtitleView;
    private InterstitialAd interstitialAd;
    /**
     * Millisecond position that surfaceCreated seeks to when it is non-zero; it is filled from
     * saved instance state and updated on every poll tick.
     */
    private long savedPosition = 0;
    /**
     * Length of one piece in ms; the 60 s default is replaced in onCreate by the stored setting.
     */
    private long pieceLength = 60 * 1000;
    /**
     * Time needed for one full step, pieceLength times maxRepetitions; for example 60000 × 10 =
     * 600000 ms, which is long enough for the interstitial check.
     */
    private long totalRepeatDuration = 0;
    /**
     * Absolute start of the current piece in the video, in ms; the seek bar shows progress
     * relative to it.
     */
    private long pieceStart = 0;
    /**
     * Video duration in ms, read from the player in surfaceCreated; the last piece is clipped to
     * it.
     */
    private int duration;
    private int repetitionCount = 0;
    private int maxRepetitions = 10;
    private int pieceCount = 1;
    /**
     * Runs 1 to 3 and picks the subtitle track; after step 3 it goes back to 1 and the piece moves
     * on.
     */
    private int step = 1;
    private boolean playing = true;
    private boolean controlsVisible = true;
    private String minTimeText = "", maxTimeText = "";
    /**
     * Read by the ad-closed listener to choose a 10-second countdown (new piece) or a 5-second one
     * (new step).
     */
    private boolean useLongCounter = true;
    private boolean countdownPaused = false;

    private Uri videoUri;
    private Uri firstSubtitleUri;
    private Uri secondSubtitleUri;

    private UpdateSeekBarThread seekBarUpdater;
    private CounterThread counterThread;
    private ControlThread controlThread;

    /**
     * Three handlers keep the poller, the countdown and the control auto-hide apart, so each can
     * be removed without touching the others.
     */
    private Handler seekBarHandler = new Handler();
    private Handler counterHandler = new Handler();
    private Handler controlsHandler = new Handler();

    /**
     * For a listed video the record is loaded by id in onCreate and is the only store of progress;
     * for a local video it stays null.
     */
    private Long videoId = 1L;
    private Video video = null;
    private boolean isLocalVideo = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ButterKnife.bind(this);
        context = this;

        // Both settings must be read before totalRepeatDuration is worked out from them.
        pieceLength = Utils.getPieceLength(this);
        maxRepetitions = Utils.getMaxRepetitions(this);
        totalRepeatDuration = pieceLength * maxRepetitions;

        Intent intent = getIntent();
        isLocalVideo = intent.getBooleanExtra("localVideo", true);
        // The record has to load before the length, repetition, step and start time are read from
        // it below.
        if (!isLocalVideo) {
            videoId = intent.getLongExtra("id", 1);
            video = Video.findById(Video.class, videoId);
        }

        if (isLocalVideo) {
            videoUri = Utils.getVideoUri(this);
            firstSubtitleUri = Utils.getFirstSubtitleUri(this);
            secondSubtitleUri = Utils.getSecondSubtitleUri(this);
        }

        long videoLength = isLocalVideo ? Utils.getVideoLength(context) : video.getLength();
        // Rounds up: 150000 ms of video in 60000 ms pieces gives 2 with a 30000 remainder, so 3
        // pieces.
        pieceCount = (int) (videoLength / pieceLength);
        if (videoLength % pieceLength != 0) {
            pieceCount++;
        }


        AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(context.getResources().getString(R.string.interstitial_ad_unit_id));

        AdRequest adRequest1 = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest1);
        // After the ad is dismissed the countdown that was held back starts, and another ad is
        // requested for the next time.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if (useLongCounter) {
                    counterThread = new CounterThread();
                    counterThread.setRemainingSeconds(10);
                    counterHandler.postDelayed(counterThread, 500);
                } else {
                    counterThread = new CounterThread();
                    counterThread.setRemainingSeconds(5);
                    counterHandler.postDelayed(counterThread, 500);
                }
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
            }
        });

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Stretches both the container and the surface to the full display; surfaceCreated later
        // resets the surface height to match the video's aspect ratio.
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        ViewGroup.LayoutParams rlParams = videoLayout.getLayoutParams();
        rlParams.width = metrics.widthPixels;
        rlParams.height = metrics.heightPixels;
        ViewGroup.LayoutParams playerParams = mSurfaceView.getLayoutParams();
        playerParams.width = metrics.widthPixels;
        playerParams.height = metrics.heightPixels;

        repetitionCount = isLocalVideo ? Utils.getRepetitionCount(this) : video.getRepeated(); // Read repetition count
        // Step and start time are set before the surface callback is added, because surfaceCreated
        // reads both.
        step = isLocalVideo ? Utils.getStep(context) : video.getStep();

        repetitionLabel.setText(String.valueOf(repetitionCount));
        stepLabel.setText(String.valueOf(step));

        pieceStart = isLocalVideo ? Utils.getPieceStart(this) : video.getTime();

        // Player setup waits until the surface exists and continues in surfaceCreated.
        surfaceHolder = mSurfaceView.getHolder();
        surfaceHolder.addCallback(this);
        seekBar.setClickable(false);
    }

    @OnClick(R.id.surfaceView)
    public void surfaceViewClicked() {
        // Hiding cancels the pending auto-hide; showing posts a new one that hides the controls
        // after 5 s.
        if (controlsVisible) {
            controlsHandler.removeCallbacks(controlThread);
            layoutControlPlayer.setVisibility(View.GONE);
            controlsVisible = false;
        } else {
            layoutControlPlayer.setVisibility(View.VISIBLE);
            controlsVisible = true;
            controlThread = new ControlThread();
            controlsHandler.postDelayed(controlThread, 5000);
        }
    }

    @OnClick(R.id.playAndPause)
    public void playAndPause() {
        // Does nothing until surfaceCreated has built a player, or after an open failure released
        // it.
        if (mediaPlayer == null) return;
        if (playing) {
            playAndPause.setImageDrawable(getResources().getDrawable(R.drawable.ic_play));
            playing = false;
            mediaPlayer.pause();
            // Stopping the poller also stops repetitions being counted while paused.
            seekBarHandler.removeCallbacks(seekBarUpdater);
        } else {
            playAndPause.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause));
            mediaPlayer.start();
            seekBarUpdater = new UpdateSeekBarThread();
            seekBarHandler.postDelayed(seekBarUpdater, 50);
            playing = true;
        }
    }

    // Moves on to the next step or piece once enough repetitions are done, otherwise repeats the piece
    private void onRepetitionsCompleted() {
        // Pauses playback and the poller first; the countdown started below calls playAndPause
        // again to resume.
        playAndPause();
        // Enough passes in step 1 or 2: reset the count, move to the next step, change subtitles,
        // and persist both values.
        if (repetitionCount >= maxRepetitions && step < 3) {
            repetitionCount = 0;
            step++;
            showSubtitleForStep(step);
            stepLabel.setText(step + "");
            repetitionLabel.setText(repetitionCount + "");

            if (isLocalVideo) {
                Utils.setStringPreference(context.getResources().getString(R.string.variable_repetitions), repetitionCount + "");
                Utils.setStringPreference(context.getResources().getString(R.string.variable_step), step + "");
            } else {
                video.setRepeated(repetitionCount);
                video.setStep(step);
                video.save();
            }

            layoutRepeat.setVisibility(View.VISIBLE);
            txtMessageRepeat.setText(context.getResources().getString(R.string.message_resume));
            txtCounterRepeat.setText("5");

            // The interstitial is only tried when one step lasts at least 300000 ms and
            // interstitialAd.isLoaded() is true. The countdown then starts from the ad listener instead
            // of here.
            if (totalRepeatDuration >= 5 * 60 * 1000 && interstitialAd.isLoaded()) {
                useLongCounter = false;
                interstitialAd.show();
            } else {
                counterThread = new CounterThread();
                counterThread.setRemainingSeconds(5);
                counterHandler.postDelayed(counterThread, 500);
            }

        } else if (repetitionCount >= maxRepetitions && step >= 3) {
            repetitionCount = 0;
            step = 1;
            showSubtitleForStep(step);
            stepLabel.setText(step + "");
            repetitionLabel.setText(repetitionCount + "");

            if (isLocalVideo) {
                Utils.setStringPreference(context.getResources().getString(R.string.variable_repetitions), String.valueOf(repetitionCount));
                Utils.setStringPreference(context.getResources().getString(R.string.variable_step), String.valueOf(step));
            } else {
                video.setRepeated(repetitionCount);
                video.setStep(step);
                video.save();
            }

            // Piece number is 1-based and comes from the stored start, not the field: a stored
            // start of 120000 with 60000 ms pieces gives 3.
            int currentPiece = (int) ((isLocalVideo ? Utils.getPieceStart(context) : video.getTime()) / pieceLength  + 1);
            // On the last piece no overlay or countdown is posted, so playback stays paused.
            if (currentPiece < pieceCount) {
                currentPiece++;
                // Moving from piece 3 to 4 with 60000 ms pieces puts the start at 180000.
                pieceStart = (currentPiece - 1) * pieceLength;

                minTimeText = Utils.formatTime(pieceStart);
                // With a 200000 ms video, piece 4 would end at 240000, so the end label shows
                // 200000 and the seek bar max is 200000 % 60000 = 20000.
                maxTimeText = Utils.formatTime(pieceLength * currentPiece <= duration ? pieceLength * currentPiece : duration);
                seekBar.setMax((int) (pieceLength * currentPiece <= duration ? pieceLength : (duration % pieceLength)));
                minTime.setText(minTimeText);
                maxTime.setText(maxTimeText);
                pieces.setText(currentPiece + " / " + pieceCount);

                if (isLocalVideo) {
                    Utils.setStringPreference(context.getResources().getString(R.string.pieces_start_time), String.valueOf(pieceStart));
                } else {
                    video.setTime(pieceStart);
                    video.save();
                }

                layoutRepeat.setVisibility(View.VISIBLE);
                txtMessageRepeat.setText(context.getResources().getString(R.string.message_next));
                txtCounterRepeat.setText("10");
                // The ad listener then runs the 10-second countdown because useLongCounter is set
                // to true.
                if (interstitialAd.isLoaded()) {
                    useLongCounter = true;
                    interstitialAd.show();
                } else {
                    counterThread = new CounterThread();
                    counterThread.setRemainingSeconds(10);
                    counterHandler.postDelayed(counterThread, 500);
                }
            }
        } else if (repetitionCount < maxRepetitions) {
            layoutRepeat.setVisibility(View.VISIBLE);
            txtMessageRepeat.setText(context.getResources().getString(R.string.repeat_message));
            txtCounterRepeat.setText("3");
            counterThread = new CounterThread();
            counterThread.setRemainingSeconds(3);
            counterHandler.postDelayed(counterThread, 500);
        }
    }

    @OnClick(R.id.layoutRepeat)
    public void layoutRepeatClicked() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mediaPlayer != null) {
            outState.putLong("CurrentPosition", mediaPlayer.getCurrentPosition());
        }
        outState.putBoolean("ControlVisible", controlsVisible);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A zero position here makes surfaceCreated seek to the piece start instead.
        savedPosition = savedInstanceState.getLong("CurrentPosition");
        controlsVisible = savedInstanceState.getBoolean("ControlVisible");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Only the first surface creation builds a player.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDisplay(surfaceHolder);
            try {
                mediaPlayer.reset();
                if (isLocalVideo) {
                    mediaPlayer.setDataSource(this, videoUri);
                } else {
                    mediaPlayer.setDataSource(video.getUrl());
                }
                // Synchronous prepare, so duration and video size can be read right after it in
                // this method.
                mediaPlayer.prepare();
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                // The subtitle view follows the player's position, so it is bound only once the
                // player is ready.
                subtitleView = (SubtitleView) findViewById(R.id.subview);
                subtitleView.setPlayer(mediaPlayer);
                showSubtitleForStep(step);

                duration = mediaPlayer.getDuration();
                minTimeText = Utils.formatTime(pieceStart);
                maxTimeText = Utils.formatTime((pieceStart + pieceLength <= duration) ? pieceStart + pieceLength : duration);
                seekBar.setMax((int) ((pieceStart + pieceLength <= duration) ? pieceLength : (duration % pieceLength)));
                minTime.setText(minTimeText);
                maxTime.setText(maxTimeText);
                int currentPiece = (int) ((isLocalVideo ? Utils.getPieceStart(context) : video.getTime()) / pieceLength + 1);
                pieces.setText(currentPiece + " / " + pieceCount);

                // With no saved position, playback starts at the start of the stored piece, for
                // example (3 − 1) × 60000 = 120000 ms.
                if (savedPosition == 0) {
                    mediaPlayer.seekTo((int) (pieceLength * (currentPiece - 1)));
                } else {
                    mediaPlayer.seekTo((int) savedPosition);
                }

                seekBarUpdater = new UpdateSeekBarThread();
                seekBarHandler.postDelayed(seekBarUpdater, 50);

                playing = true;

                int vwidth = mediaPlayer.getVideoWidth();
                int vheight = mediaPlayer.getVideoHeight();
                // A 1920×1080 video on a 1080-pixel-wide screen gives 0.5625, so the surface
                // becomes 1080×607.
                float vProportion = (float) vheight / (float) vwidth;
                int width = getWindowManager().getDefaultDisplay().getWidth();

                ViewGroup.LayoutParams params = mSurfaceView.getLayoutParams();
                params.width = width;
                params.height = (int) ((float) width * vProportion);
                mSurfaceView.setLayoutParams(params);

            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // A source that cannot be opened leaves no player behind for the play button.
                releasePlayer();
            }
        }
    }

    /**
     * Does nothing before surfaceCreated sets subtitleView; step 3 only hides the view.
     */
    private void showSubtitleForStep(int step) {
        if (subtitleView != null) {
            if (step == 1) {
                subtitleView.setVisibility(View.VISIBLE);
                if (isLocalVideo) {
                    subtitleView.loadSubtitles(firstSubtitleUri, getContentResolver(), "application/x-subrip");
                } else {
                    // A listed video's subtitles are raw resources named from its image field plus
                    // a language suffix, with "_en" fixed for step 2.
                    String first = video.getImage() + "_" + Utils.getLanguage();
                    subtitleView.loadSubtitlesFromRaw(getResources().getIdentifier(first, "raw", getPackageName()), "application/x-subrip");
                }

            } else if (step == 2) {
                subtitleView.setVisibility(View.VISIBLE);
                if (isLocalVideo) {
                    subtitleView.loadSubtitles(secondSubtitleUri, getContentResolver(), "application/x-subrip");
                } else {
                    String second = video.getImage() + "_en";
                    subtitleView.loadSubtitlesFromRaw(getResources().getIdentifier(second, "raw", getPackageName()), "application/x-subrip");
                }
            } else if (step == 3) {
                subtitleView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mediaPlayer.start();
    }

    /**
     * Pausing drops the poller as well, so time spent in the background is not counted as a pass.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            seekBarHandler.removeCallbacks(seekBarUpdater);
        }
        // counterHandler carries only the countdown, so a waiting message means it is counting.
        // It stops here and goes on in onResume.
        countdownPaused = counterHandler.hasMessages(0);
        counterHandler.removeCallbacks(counterThread);
        Log.i("onPause", "Clicked");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (playing && mediaPlayer != null) {
            mediaPlayer.start();
            seekBarUpdater = new UpdateSeekBarThread();
            seekBarHandler.postDelayed(seekBarUpdater, 50);
        }
        if (countdownPaused) {
            // The kept CounterThread still holds its remaining seconds, so the countdown continues
            // where it stopped.
            counterHandler.postDelayed(counterThread, 1000);
        }
        // A visible control bar gets a fresh 5-second auto-hide; a hidden one is hidden again.
        if (controlsVisible) {
            controlThread = new ControlThread();
            controlsHandler.postDelayed(controlThread, 5000);
        } else {
            layoutControlPlayer.setVisibility(View.GONE);
        }
        Log.i("onResume", "Clicked");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The poller is removed before the player is released, and the poller checks for null in
        // case a tick still runs.
        seekBarHandler.removeCallbacks(seekBarUpdater);
        releasePlayer();
        counterHandler.removeCallbacks(counterThread);
        Log.i("onDestroy", "Clicked");
    }

    /**
     * Polls every 50 ms while inside the piece; a pass ends when the position reaches the piece
     * end or the video end.
     */
    class UpdateSeekBarThread implements Runnable {
        @Override
        public void run() {
            if (mediaPlayer != null) {
                savedPosition = mediaPlayer.getCurrentPosition();
                seekBar.setProgress((int) (savedPosition - pieceStart));
                minTimeText = Utils.formatTime(savedPosition);
                minTime.setText(minTimeText);

                // For a 60000 ms piece starting at 120000, polling continues while the position is
                // below 180000 and below the duration.
                if (savedPosition < pieceStart + pieceLength && savedPosition < duration) {
                    seekBarHandler.postDelayed(this, 50);
                } else {
                    repetitionCount++;
                    if (isLocalVideo) {
                        Utils.setStringPreference(context.getResources().getString(R.string.variable_repetitions), repetitionCount + "");
                    } else {
                        video.setRepeated(repetitionCount);
                        video.save();
                    }

                    repetitionLabel.setText(repetitionCount + "");
                    // The seek comes after onRepetitionsCompleted so it uses the new pieceStart
                    // when the piece has just moved on.
                    onRepetitionsCompleted();
                    mediaPlayer.seekTo((int) pieceStart);
                }
            }
        }
    }

    /**
     * Counts down on the overlay and then resumes playback; it is restarted from where it stopped
     * after onPause.
     */
    class CounterThread implements Runnable {
        private int remainingSeconds;
        public void setRemainingSeconds(int remainingSeconds) {
            this.remainingSeconds = remainingSeconds;
        }
        @Override
        public void run() {
            // Starting from 5 with a 500 ms first delay, it shows 5 down to 0, one per second,
            // reaching 0 at 5.5 s, and at 6.5 s it hides the overlay and resumes.
            if (this.remainingSeconds >= 0) {
                txtCounterRepeat.setText(String.valueOf(remainingSeconds));
                remainingSeconds--;
                counterHandler.postDelayed(this, 1000);
            } else {
                layoutRepeat.setVisibility(View.GONE);
                counterHandler.removeCallbacks(counterThread);
                playAndPause();
            }
        }
    }

    /**
     * Hides the controls only if the user has not already hidden them.
     */
    class ControlThread implements Runnable {
        @Override
        public void run() {
            if (controlsVisible) {
                layoutControlPlayer.setVisibility(View.GONE);
                controlsVisible = false;
            }
        }
    }

    /**
     * Stops only a playing player, then releases it and clears the field so the null checks
     * elsewhere skip it.
     */
    private void releasePlayer() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}

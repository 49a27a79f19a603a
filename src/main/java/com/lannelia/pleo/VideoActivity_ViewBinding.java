/*
 * Connects VideoActivity to its layout: each annotated view is looked up by id, cast to its
 * declared type and stored in the activity's field, and the three click methods are wired to their
 * views. The constructor does the lookups and listener setup, and unbind removes them again.
 */
package com.lannelia.pleo;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lannelia.pleo.Views.MyTextView;

/**
 * The activity and the three clicked views are kept so unbind can later clear the fields and
 * detach the listeners.
 */
public class VideoActivity_ViewBinding implements Unbinder {
  private VideoActivity target;

  private View surfaceViewClickable;
  private View playAndPauseClickable;
  private View layoutRepeatClickable;

  /**
   * Each lookup fails with its description text if the id is missing from source, so a layout
   * without one of these views stops the binding.
   */
  public VideoActivity_ViewBinding(VideoActivity target, View source) {
    this.target = target;

    View surfaceViewRoot;
    // Surface, play button and overlay views are each found once and used both as a field and as a
    // click target.
    surfaceViewRoot = Utils.findRequiredView(source, R.id.surfaceView, "field 'mSurfaceView' and method 'surfaceViewClicked'");
    target.mSurfaceView = Utils.castView(surfaceViewRoot, R.id.surfaceView, "field 'mSurfaceView'", SurfaceView.class);
    surfaceViewClickable = surfaceViewRoot;
    // The debouncing listener drops quick repeat clicks before forwarding to the activity.
    surfaceViewClickable.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.surfaceViewClicked();
      }
    });
    // Views with no click handler are simply found and cast to their field's type.
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'seekBar'", SeekBar.class);
    target.minTime = Utils.findRequiredViewAsType(source, R.id.minTime, "field 'minTime'", MyTextView.class);
    target.maxTime = Utils.findRequiredViewAsType(source, R.id.maxTime, "field 'maxTime'", MyTextView.class);
    View playAndPauseRoot;
    playAndPauseRoot = Utils.findRequiredView(source, R.id.playAndPause, "field 'playAndPause' and method 'playAndPause'");
    target.playAndPause = Utils.castView(playAndPauseRoot, R.id.playAndPause, "field 'playAndPause'", ImageView.class);
    playAndPauseClickable = playAndPauseRoot;
    playAndPauseClickable.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.playAndPause();
      }
    });
    target.pieces = Utils.findRequiredViewAsType(source, R.id.pieces, "field 'pieces'", MyTextView.class);
    target.repetitionLabel = Utils.findRequiredViewAsType(source, R.id.repetitionLabel, "field 'repetitionLabel'", MyTextView.class);
    target.stepLabel = Utils.findRequiredViewAsType(source, R.id.stepLabel, "field 'stepLabel'", MyTextView.class);
    View layoutRepeatRoot;
    layoutRepeatRoot = Utils.findRequiredView(source, R.id.layoutRepeat, "field 'layoutRepeat' and method 'layoutRepeatClicked'");
    target.layoutRepeat = Utils.castView(layoutRepeatRoot, R.id.layoutRepeat, "field 'layoutRepeat'", LinearLayout.class);
    layoutRepeatClickable = layoutRepeatRoot;
    layoutRepeatClickable.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.layoutRepeatClicked();
      }
    });
    target.txtMessageRepeat = Utils.findRequiredViewAsType(source, R.id.txtMessageRepeat, "field 'txtMessageRepeat'", MyTextView.class);
    target.txtCounterRepeat = Utils.findRequiredViewAsType(source, R.id.txtCounterRepeat, "field 'txtCounterRepeat'", MyTextView.class);
    target.videoLayout = Utils.findRequiredViewAsType(source, R.id.videoLayout, "field 'videoLayout'", RelativeLayout.class);
    target.layoutControlPlayer = Utils.findRequiredViewAsType(source, R.id.layoutControlPlayer, "field 'layoutControlPlayer'", LinearLayout.class);
  }

  /**
   * Can run only once: the target is cleared first, so a second call throws IllegalStateException.
   */
  @Override
  public void unbind() {
    VideoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSurfaceView = null;
    target.seekBar = null;
    target.minTime = null;
    target.maxTime = null;
    target.playAndPause = null;
    target.pieces = null;
    target.repetitionLabel = null;
    target.stepLabel = null;
    target.layoutRepeat = null;
    target.txtMessageRepeat = null;
    target.txtCounterRepeat = null;
    target.videoLayout = null;
    target.layoutControlPlayer = null;

    // Removing the listeners stops them from keeping the activity reachable through its views.
    surfaceViewClickable.setOnClickListener(null);
    surfaceViewClickable = null;
    playAndPauseClickable.setOnClickListener(null);
    playAndPauseClickable = null;
    layoutRepeatClickable.setOnClickListener(null);
    layoutRepeatClickable = null;
  }
}

/*
 * Binds WelcomeActivity's six activity-level views and routes taps on the start and skip buttons
 * to its start and skip methods. ButterKnife.bind(this) in onCreate runs this constructor after
 * setContentView, so every id must already be in activity_welcome. The two button views are kept
 * so unbind can detach their listeners as well as null the activity's fields.
 */
package com.lannelia.pleo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WelcomeActivity_ViewBinding implements Unbinder {
  private WelcomeActivity target;

  /**
   * Kept only so unbind can remove the start listener. viewSkip plays the same role for skip.
   */
  private View viewStart;

  private View viewSkip;

  @UiThread
  public WelcomeActivity_ViewBinding(final WelcomeActivity target, View source) {
    this.target = target;

    View view;
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.dotsLayout = Utils.findRequiredViewAsType(source, R.id.layoutDots, "field 'dotsLayout'", LinearLayout.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", HorizontalScrollView.class);
    // One lookup serves both the field and the click method, so a missing btnStart is reported as
    // needed by both.
    view = Utils.findRequiredView(source, R.id.btnStart, "field 'btnStart' and method 'start'");
    target.btnStart = Utils.castView(view, R.id.btnStart, "field 'btnStart'", Button.class);
    viewStart = view;
    // DebouncingOnClickListener ignores a tap that arrives while an earlier one is still being
    // handled, so rapid double taps do not run start twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.start();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSkip, "field 'btnSkip' and method 'skip'");
    target.btnSkip = Utils.castView(view, R.id.btnSkip, "field 'btnSkip'", Button.class);
    viewSkip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.skip();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WelcomeActivity target = this.target;
    // A second unbind throws, because the target was already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.dotsLayout = null;
    target.imageView = null;
    target.scrollView = null;
    target.btnStart = null;
    target.btnSkip = null;

    // Removes the click listeners, so a tap after unbind cannot reach the released activity.
    viewStart.setOnClickListener(null);
    viewStart = null;
    viewSkip.setOnClickListener(null);
    viewSkip = null;
  }
}

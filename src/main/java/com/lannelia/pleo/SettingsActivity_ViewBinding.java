/*
 * Connects SettingsActivity's annotated fields to views under a given root and sends taps on the
 * time row to timeSelected, and unbind undoes both. Each lookup fails at once when an id is
 * missing from the layout or has the wrong type, and the failure names the field.
 */
package com.lannelia.pleo;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lannelia.pleo.Views.MyTextView;

public class SettingsActivity_ViewBinding implements Unbinder {
  private SettingsActivity target;

  /**
   * Kept apart from target.layoutTime so unbind can still detach the click listener after the
   * target's fields are nulled.
   */
  private View layoutTimeView;

  public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
    this.target = target;

    View view;
    target.checkboxNotification = Utils.findRequiredViewAsType(source, R.id.checkboxNotification, "field 'checkboxNotification'", CheckBox.class);
    target.checkboxAllDays = Utils.findRequiredViewAsType(source, R.id.checkboxAllDays, "field 'checkboxAllDays'", CheckBox.class);
    target.checkboxDay1 = Utils.findRequiredViewAsType(source, R.id.checkboxDay1, "field 'checkboxDay1'", CheckBox.class);
    target.checkboxDay2 = Utils.findRequiredViewAsType(source, R.id.checkboxDay2, "field 'checkboxDay2'", CheckBox.class);
    target.checkboxDay3 = Utils.findRequiredViewAsType(source, R.id.checkboxDay3, "field 'checkboxDay3'", CheckBox.class);
    target.checkboxDay4 = Utils.findRequiredViewAsType(source, R.id.checkboxDay4, "field 'checkboxDay4'", CheckBox.class);
    target.checkboxDay5 = Utils.findRequiredViewAsType(source, R.id.checkboxDay5, "field 'checkboxDay5'", CheckBox.class);
    target.checkboxDay6 = Utils.findRequiredViewAsType(source, R.id.checkboxDay6, "field 'checkboxDay6'", CheckBox.class);
    target.checkboxDay7 = Utils.findRequiredViewAsType(source, R.id.checkboxDay7, "field 'checkboxDay7'", CheckBox.class);
    // Looked up once to serve both the field and the click handler. DebouncingOnClickListener
    // drops rapid repeat clicks, so a double tap does not open two time pickers.
    view = Utils.findRequiredView(source, R.id.layoutTime, "field 'layoutTime' and method 'timeSelected'");
    target.layoutTime = Utils.castView(view, R.id.layoutTime, "field 'layoutTime'", LinearLayout.class);
    layoutTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.timeSelected();
      }
    });
    target.layoutDays = Utils.findRequiredViewAsType(source, R.id.layoutDays, "field 'layoutDays'", LinearLayout.class);
    target.notificationTime = Utils.findRequiredViewAsType(source, R.id.notificationTime, "field 'notificationTime'", MyTextView.class);
  }

  /**
   * Can run only once, because a second call finds target null and throws. It clears target, then
   * every bound field, and finally detaches the listener so the view no longer refers to the
   * activity.
   */
  @Override
  public void unbind() {
    SettingsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkboxNotification = null;
    target.checkboxAllDays = null;
    target.checkboxDay1 = null;
    target.checkboxDay2 = null;
    target.checkboxDay3 = null;
    target.checkboxDay4 = null;
    target.checkboxDay5 = null;
    target.checkboxDay6 = null;
    target.checkboxDay7 = null;
    target.layoutTime = null;
    target.layoutDays = null;
    target.notificationTime = null;

    layoutTimeView.setOnClickListener(null);
    layoutTimeView = null;
  }
}

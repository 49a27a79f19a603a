/*
 * Attaches the views of one local-video row to the fields of a ListAdapter.LocalViewHolder, and
 * later detaches them. The holder's constructor calls ButterKnife.bind(this, v), which runs this
 * constructor. It looks up each id under source and stores the view on the holder, so the holder's
 * fields are filled before ListAdapter binds any data. unbind reverses this exactly once by
 * nulling every field it set.
 */
package com.lannelia.pleo.Adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lannelia.pleo.R;
import com.lannelia.pleo.Views.MyTextView;

public class ListAdapter$LocalViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled. unbind sets it to null, which is how a second unbind is detected.
   */
  private ListAdapter.LocalViewHolder target;

  @UiThread
  public ListAdapter$LocalViewHolder_ViewBinding(ListAdapter.LocalViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws an exception that names the field if the id is absent from the inflated
    // layout, or if a typed lookup finds a view of another class. view_item_local must therefore
    // contain all thirteen ids.
    target.addVideo = Utils.findRequiredViewAsType(source, R.id.addVideo, "field 'addVideo'", LinearLayout.class);
    target.titleLocal = Utils.findRequiredViewAsType(source, R.id.titleLocal, "field 'titleLocal'", MyTextView.class);
    target.buttonEdit = Utils.findRequiredViewAsType(source, R.id.buttonEdit, "field 'buttonEdit'", Button.class);
    target.buttonDelete = Utils.findRequiredViewAsType(source, R.id.buttonDelete, "field 'buttonDelete'", Button.class);
    target.lengthLocal = Utils.findRequiredViewAsType(source, R.id.lengthLocal, "field 'lengthLocal'", MyTextView.class);
    target.completedLocal = Utils.findRequiredViewAsType(source, R.id.completedLocal, "field 'completedLocal'", MyTextView.class);
    target.layoutAddVideo = Utils.findRequiredViewAsType(source, R.id.layoutAddVideo, "field 'layoutAddVideo'", LinearLayout.class);
    target.layoutItem = Utils.findRequiredViewAsType(source, R.id.layoutItem, "field 'layoutItem'", LinearLayout.class);
    target.imageLocal = Utils.findRequiredViewAsType(source, R.id.imageLocal, "field 'imageLocal'", ImageView.class);
    // The divider and the two bar segments are fetched as plain View, because ListAdapter only
    // changes their visibility and layout weights.
    target.layoutDivider = Utils.findRequiredView(source, R.id.layoutDivider, "field 'layoutDivider'");
    target.barProgress = Utils.findRequiredViewAsType(source, R.id.barProgress, "field 'barProgress'", LinearLayout.class);
    target.barProgressPink = Utils.findRequiredView(source, R.id.barProgressPink, "field 'barProgressPink'");
    target.barProgressWhite = Utils.findRequiredView(source, R.id.barProgressWhite, "field 'barProgressWhite'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ListAdapter.LocalViewHolder target = this.target;
    // A second call fails loudly instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addVideo = null;
    target.titleLocal = null;
    target.buttonEdit = null;
    target.buttonDelete = null;
    target.lengthLocal = null;
    target.completedLocal = null;
    target.layoutAddVideo = null;
    target.layoutItem = null;
    target.imageLocal = null;
    target.layoutDivider = null;
    target.barProgress = null;
    target.barProgressPink = null;
    target.barProgressWhite = null;
  }
}

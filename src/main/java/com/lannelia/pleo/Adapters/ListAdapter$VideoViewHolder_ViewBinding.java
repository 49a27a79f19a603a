/*
 * Attaches the ten views of one stored-video row to the fields of a ListAdapter.VideoViewHolder
 * when that holder's constructor calls ButterKnife.bind. Each id is looked up under source and
 * stored on the holder. unbind clears the fields again and can run only once.
 */
package com.lannelia.pleo.Adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lannelia.pleo.R;
import com.lannelia.pleo.Views.MyTextView;

public class ListAdapter$VideoViewHolder_ViewBinding implements Unbinder {
  private ListAdapter.VideoViewHolder target;

  @UiThread
  public ListAdapter$VideoViewHolder_ViewBinding(ListAdapter.VideoViewHolder target,
      View source) {
    this.target = target;

    // Any id missing from view_item_video, or any typed view of the wrong class, throws an
    // exception that names the field, so the layout has to provide all ten.
    target.layoutItem = Utils.findRequiredViewAsType(source, R.id.layoutItem, "field 'layoutItem'", LinearLayout.class);
    target.titleVideo = Utils.findRequiredViewAsType(source, R.id.titleVideo, "field 'titleVideo'", MyTextView.class);
    target.speaker = Utils.findRequiredViewAsType(source, R.id.speaker, "field 'speaker'", MyTextView.class);
    target.imageVideo = Utils.findRequiredViewAsType(source, R.id.imageVideo, "field 'imageVideo'", ImageView.class);
    target.length = Utils.findRequiredViewAsType(source, R.id.length, "field 'length'", MyTextView.class);
    target.completed = Utils.findRequiredViewAsType(source, R.id.completed, "field 'completed'", MyTextView.class);
    target.layoutDivider = Utils.findRequiredView(source, R.id.layoutDivider, "field 'layoutDivider'");
    target.barProgress = Utils.findRequiredViewAsType(source, R.id.barProgress, "field 'barProgress'", LinearLayout.class);
    target.barProgressPink = Utils.findRequiredView(source, R.id.barProgressPink, "field 'barProgressPink'");
    target.barProgressWhite = Utils.findRequiredView(source, R.id.barProgressWhite, "field 'barProgressWhite'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ListAdapter.VideoViewHolder target = this.target;
    // The target is nulled first, so a repeated unbind throws here instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutItem = null;
    target.titleVideo = null;
    target.speaker = null;
    target.imageVideo = null;
    target.length = null;
    target.completed = null;
    target.layoutDivider = null;
    target.barProgress = null;
    target.barProgressPink = null;
    target.barProgressWhite = null;
  }
}

/*
 * ButterKnife binding for HomeFragment. The constructor fills mToolbar and puts a click listener
 * on the watchVideo view that forwards to target.watchVideo, and it throws if either view is
 * missing. unbind undoes both and can run only once.
 */
package com.lannelia.pleo.Fragments;

import android.support.v7.widget.Toolbar;
import android.view.View;

import com.lannelia.pleo.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class HomeFragment_ViewBinding implements Unbinder {
    private HomeFragment target;

    private View watchVideoView;

    public HomeFragment_ViewBinding(final HomeFragment target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        watchVideoView = Utils.findRequiredView(source, R.id.watchVideo, "method 'watchVideo'");
        // ButterKnife's debouncing listener ignores further clicks until the main thread has
        // handled the previous one.
        watchVideoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.watchVideo();
            }
        });
    }

    @Override
    public void unbind() {
        HomeFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;

        // Removing the listener drops its hold on the fragment through the captured target.
        watchVideoView.setOnClickListener(null);
        watchVideoView = null;
    }
}

package com.lannelia.pleo.Fragments;

import android.support.v7.widget.Toolbar;
import android.view.View;

import com.lannelia.pleo.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DescriptionFragment_ViewBinding implements Unbinder {
    private DescriptionFragment target;

    public DescriptionFragment_ViewBinding(DescriptionFragment target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        DescriptionFragment target = this.target;
        // A second unbind throws. target is cleared before the fields, so a repeat call fails here
        // and touches no views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
    }
}

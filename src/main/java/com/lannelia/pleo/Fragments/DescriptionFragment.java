/*
 * Screen opened from HomeFragment's watchVideo. It inflates fragment_description, installs its
 * toolbar as the activity's action bar with an up arrow, and maps that arrow to the back button,
 * which pops the back-stack entry and returns to HomeFragment.
 */
package com.lannelia.pleo.Fragments;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.lannelia.pleo.R;

import butterknife.BindView;
import butterknife.ButterKnife;

public class DescriptionFragment extends BaseFragment {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    private View rootView;
    private Context activity;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().getWindow().setFormat(PixelFormat.UNKNOWN);
        rootView = inflater.inflate(R.layout.fragment_description, container, false);
        activity = getActivity();
        // Must run before initViews, which reads the mToolbar field this binding fills in.
        ButterKnife.bind(this, rootView);
        initViews(rootView);
        return rootView;
    }


    /**
     * Needs an AppCompatActivity host, or the casts throw ClassCastException; getSupportActionBar
     * then returns the toolbar that was just set, so it is not null here.
     */
    private void initViews(View rootView) {
        ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Without this call the fragment's onOptionsItemSelected, and so the up arrow handling, is
        // not invoked.
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

}

package com.lannelia.pleo.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lannelia.pleo.R;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

public class HomeFragment extends BaseFragment {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    private View rootView;
    private Context context;
    private Fragment descriptionFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.a(savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        context = l();
        // Binding must run before setupToolbar, which dereferences mToolbar.
        ButterKnife.bind(this, rootView);
        setupToolbar(rootView);
        return rootView;
    }


    /**
     * Function to setupToolbar
     */
    private void setupToolbar(View rootView) {

        mToolbar.setTitle(R.string.title_pleo);
    }

    /**
     * Called by the listener set in HomeFragment_ViewBinding. It only builds a DescriptionFragment
     * and keeps it in descriptionFragment.
     */
    @OnClick(R.id.watchVideo)
    public void watchVideo() {

        descriptionFragment = new DescriptionFragment();

    }


    @Override
    public boolean a(MenuItem item) {
        switch (item.getItemId()) {

            // Help and settings only show a short toast and consume the event. Other items fall
            // through to the superclass.
            case R.id.action_help:
                Toast.makeText(context, "help", Toast.LENGTH_SHORT).show();

                return true;
            case R.id.action_settings:
                Toast.makeText(context, "settings", Toast.LENGTH_SHORT).show();

                return true;
            default:
                break;
        }
        return super.a(item);

    }
}

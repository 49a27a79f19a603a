/*
 * Home screen with a toolbar, the menu_home menu and a watchVideo view. ButterKnife binding in
 * onCreateView fills mToolbar and wires the watchVideo click before setupToolbar installs that
 * toolbar as the activity's action bar. Menu taps and the click then lead to a toast,
 * SettingsActivity or a DescriptionFragment that replaces this one in the activity's container.
 */
package com.lannelia.pleo.Fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lannelia.pleo.R;
import com.lannelia.pleo.SettingsActivity;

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
        super.onCreate(savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        // Kept for the Toast and Intent that onOptionsItemSelected builds.
        context = getActivity();
        // Must come before setupToolbar, which dereferences mToolbar; the binding also attaches
        // the click listener that calls watchVideo.
        ButterKnife.bind(this, rootView);
        setupToolbar(rootView);
        return rootView;
    }


    /**
     * Function to setupToolbar
     */
    private void setupToolbar(View rootView) {
        ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        // Required for onCreateOptionsMenu and onOptionsItemSelected to be called for this
        // fragment.
        setHasOptionsMenu(true);
        mToolbar.setTitle(R.string.title_pleo);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The ids of the inflated items reach onOptionsItemSelected, where action_help and
        // action_settings are handled.
        inflater.inflate(R.menu.menu_home, menu);
    }

    /**
     * Called by the listener set in HomeFragment_ViewBinding. It shows a new DescriptionFragment in
     * the activity's container, on the back stack, so back returns here.
     */
    @OnClick(R.id.watchVideo)
    public void watchVideo() {

        descriptionFragment = new DescriptionFragment();
        // Each click creates a fresh instance and adds one more back-stack entry.
        getFragmentManager().beginTransaction().replace(R.id.container, descriptionFragment)
                .addToBackStack(null).commit();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // Help shows a short toast and settings opens SettingsActivity; both consume the
            // event. Other items fall through to the superclass.
            case R.id.action_help:
                Toast.makeText(context, "help", Toast.LENGTH_SHORT).show();

                return true;
            case R.id.action_settings:
                startActivity(new Intent(context, SettingsActivity.class));

                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);

    }
}

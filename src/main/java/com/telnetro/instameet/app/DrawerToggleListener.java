/*
 * Extends the action-bar drawer toggle so each open or close, after the base handling, rebuilds
 * the activity's options menu while the fragment is attached.
 */
package com.telnetro.instameet.app;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.View;

import com.telnetro.ecal.eventplanner.R;

final class DrawerToggleListener extends ActionBarDrawerToggle {
    final NavigationDrawerFragment drawer;

    DrawerToggleListener(NavigationDrawerFragment fragment, Activity activity, DrawerLayout drawerLayout) {
        // The two strings are the accessibility descriptions for the open and close actions.
        super(activity, drawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer = fragment;
    }

    @Override
    public final void onDrawerClosed(View view) {
        super.onDrawerClosed(view);
        // getActivity returns null once the fragment is detached. isAdded guards the call.
        if (drawer.isAdded()) {
            drawer.getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public final void onDrawerOpened(View view) {
        super.onDrawerOpened(view);
        if (drawer.isAdded()) {
            // The push registration and the "navigation_drawer_learned" preference write happen
            // only while drawerLearned is false. apply writes asynchronously.
            if (!drawer.drawerLearned) {
                drawer.registerForPush();
                PreferenceManager.getDefaultSharedPreferences(drawer.getActivity()).edit().putBoolean("navigation_drawer_learned", true).apply();
            }
            // The menu is rebuilt on every open, whether or not drawerLearned was already true.
            drawer.getActivity().invalidateOptionsMenu();
        }
    }
}

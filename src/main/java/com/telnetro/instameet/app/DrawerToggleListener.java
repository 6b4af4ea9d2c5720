package com.telnetro.instameet.app;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

/**
 * Both overridden callbacks rebuild the activity's options menu after super has run.
 */
final class DrawerToggleListener extends android.support.v7.app.r {
    final NavigationDrawerFragment drawer;

    DrawerToggleListener(NavigationDrawerFragment fragment, Activity activity, DrawerLayout drawerLayout) {
        super(activity, drawerLayout);
        drawer = fragment;
    }

    @Override
    public final void b(View view) {
        super.b(view);
        // The fragment may already be detached when this fires, and getActivity would then return
        // null.
        if (drawer.isAdded()) {
            drawer.getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public final void a(View view) {
        super.a(view);
        if (drawer.isAdded()) {
            // The play services check and the "navigation_drawer_learned" preference write happen
            // only while drawerLearned is false. apply writes asynchronously.
            if (!drawer.drawerLearned) {
                drawer.checkPlayServices();
                PreferenceManager.getDefaultSharedPreferences(drawer.getActivity()).edit().putBoolean("navigation_drawer_learned", true).apply();
            }
            drawer.getActivity().invalidateOptionsMenu();
        }
    }
}

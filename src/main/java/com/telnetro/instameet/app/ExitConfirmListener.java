package com.telnetro.instameet.app;

import android.app.Activity;

import com.telnetro.android.DialogClickListener;
import com.telnetro.android.Dismissible;

final class ExitConfirmListener implements DialogClickListener {
    final NavigationDrawerFragment drawer;
    final Activity activity;

    ExitConfirmListener(NavigationDrawerFragment fragment, Activity activity) {
        drawer = fragment;
        this.activity = activity;
    }

    @Override
    public final void onButtonClick(Dismissible dismissible, int button) {
        // Button -1 opens the app's store page through the drawer, and -2 finishes this activity. Any
        // other button value is ignored.
        switch (button) {
            case -1: {
                drawer.openPlayStore();
                break;
            }
            case -2: {
                activity.finish();
                break;
            }
        }
    }
}

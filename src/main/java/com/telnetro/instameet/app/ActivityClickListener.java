/*
 * Click listener that ignores which view was clicked and hands every click to the activity's
 * handleButtonClick.
 */
package com.telnetro.instameet.app;

import android.view.View;

public final class ActivityClickListener implements View.OnClickListener {
    final InstameetActivity activity;

    public ActivityClickListener(final InstameetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        this.activity.handleButtonClick();
    }
}

/*
 * Click handler that passes every tap on to InstameetActivity.openNotificationDrawer, which opens
 * the drawer at the end edge.
 */
package com.telnetro.instameet.app;

import android.view.View;

/**
 * The invitation count in the action bar opens the notification drawer.
 */
final class BadgeClickListener implements View.OnClickListener {
    final InstameetActivity activity;

    BadgeClickListener(final InstameetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        activity.openNotificationDrawer();
    }
}

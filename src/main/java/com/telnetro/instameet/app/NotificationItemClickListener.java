/*
 * Forwards taps on notification drawer rows to the fragment's selectItem with the tapped position.
 * The view and row id are ignored.
 */
package com.telnetro.instameet.app;

import android.view.View;
import android.widget.AdapterView;

final class NotificationItemClickListener implements AdapterView.OnItemClickListener {
    final NotificationDrawerFragment drawer;

    NotificationItemClickListener(NotificationDrawerFragment fragment) {
        drawer = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        drawer.selectItem(position);
    }
}

/*
 * Moves the invitee pager to the day the host tapped in the day strip, and updates the action bar
 * date.
 */
package com.telnetro.instameet.app.host;

import android.view.View;
import android.widget.AdapterView;

final class DayItemClickListener implements AdapterView.OnItemClickListener {
    final HostRefineFragment host;
    
    DayItemClickListener(HostRefineFragment host) {
        this.host = host;
    }
    
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The flag only blocks this listener from running again while it is already running. The
        // finally block clears the flag even if a call throws.
        if (!host.pagerClickLock) {
            // Match ViewPager scroll to day strip scroll
            host.pagerClickLock = true;
            try {
                host.inviteesPager.setCurrentItem(position);
                host.updateDateHeader(position);
            } finally {
                host.pagerClickLock = false;
            }
        }
    }
}

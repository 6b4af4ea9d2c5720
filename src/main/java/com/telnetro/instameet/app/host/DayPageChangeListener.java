/*
 * Keeps the day strip and the action bar date in step with the page shown in the invitee pager.
 */
package com.telnetro.instameet.app.host;

import android.support.v4.view.ViewPager;

final class DayPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final HostRefineFragment host;
    
    DayPageChangeListener(HostRefineFragment host) {
        this.host = host;
    }
    
    // Called with the position of the newly selected page
    @Override
    public final void onPageSelected(int position) {
        // Blocks re-entry of this listener while the strip scrolls and checks the item. The
        // finally block clears the flag even if a call throws.
        if (!host.pagerScrollLock) {
            // Scroll dayStrip and update ActionBar
            host.pagerScrollLock = true;
            try {
                host.dayStrip.smoothScrollToPosition(position);
                host.dayStrip.setItemChecked(position);
                host.updateDateHeader(position);
            } finally {
                host.pagerScrollLock = false;
            }
        }
    }
}

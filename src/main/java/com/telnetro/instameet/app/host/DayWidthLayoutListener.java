/*
 * Sets each day item to one seventh of the day strip's width once the strip has been laid out.
 */
package com.telnetro.instameet.app.host;

import android.view.ViewTreeObserver;

final class DayWidthLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final HostRefineFragment host;
    
    DayWidthLayoutListener(HostRefineFragment host) {
        this.host = host;
    }
    
    @Override
    public final void onGlobalLayout() {
        // Removes itself on the first callback, so the width is set once. For example, a 700px
        // strip gives 100px items.
        host.dayStrip.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        host.dayAdapter.setColumnWidth(host.dayStrip.getWidth()/7);
    }
}

/*
 * Scroll listener tied to one SwipeTouchListener; set it on the same list so that a scroll dragged
 * by the finger blocks new swipes.
 */
package com.telnetro.swipe;

import android.widget.AbsListView;

/**
 * Pauses swiping while the list scrolls under the finger and resumes it once scrolling stops.
 */
public final class PauseScrollListener implements AbsListView.OnScrollListener {
    final SwipeTouchListener touchListener;

    public PauseScrollListener(SwipeTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only TOUCH_SCROLL disables swiping; IDLE and FLING both enable it, so a swipe can start
        // during a fling.
        touchListener.setEnabled(scrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}

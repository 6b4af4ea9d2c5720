/*
 * Tracks one gesture at a time in its fields. DOWN records the row and the start point, MOVE
 * decides on a horizontal swipe and drags the row, and UP or CANCEL animates the row out or back,
 * then clears the fields through reset. DismissEndAction reports a finished swipe after the
 * animation.
 */
package com.telnetro.swipe;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * Lets the user swipe a list row sideways to dismiss it. The row follows the finger and fades; let
 * go past half its width, it slides out and the callback is told its position. Otherwise it slides
 * back. Set as the list's touch listener.
 */
public final class SwipeTouchListener implements View.OnTouchListener {
    private final ListView listView;
    private final DismissCallback callback;
    /**
     * Distance in pixels a finger must move before a swipe starts, taken from the platform's touch
     * slop.
     */
    private final int touchSlop;
    private final long animationTime;

    private boolean enabled = true;
    private boolean swiping;
    private float downX;
    private float downY;
    /**
     * The row under the finger at DOWN; a null downView means no gesture is tracked.
     */
    private int downPosition = ListView.INVALID_POSITION;
    private View downView;

    public SwipeTouchListener(ListView listView, DismissCallback callback) {
        this.listView = listView;
        this.callback = callback;
        touchSlop = ViewConfiguration.get(listView.getContext()).getScaledTouchSlop();
        animationTime = listView.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
    }

    /**
     * Turns swiping on or off; {@link PauseScrollListener} turns it off while the list scrolls.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!enabled) {
                    return false;
                }
                // Uses coordinates relative to the list, while the deltas below use raw screen
                // coordinates, which stay put as the row moves.
                downPosition = listView.pointToPosition((int) event.getX(), (int) event.getY());
                if (downPosition != ListView.INVALID_POSITION) {
                    downView = listView.getChildAt(downPosition - listView.getFirstVisiblePosition());
                    downX = event.getRawX();
                    downY = event.getRawY();
                }
                // Always false, so the list still gets the DOWN and can press, click or scroll as
                // usual.
                return false;

            case MotionEvent.ACTION_MOVE:
                if (downView == null || !enabled) {
                    return false;
                }
                float deltaX = event.getRawX() - downX;
                float deltaY = event.getRawY() - downY;
                // A swipe starts when horizontal travel passes the slop and vertical travel is
                // under half of it: with a slop of 16, 30 across and 10 down starts one, but 30
                // across and 20 down does not.
                if (!swiping && Math.abs(deltaX) > touchSlop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
                    swiping = true;
                    // Keeps parents of the list from taking over the rest of the gesture.
                    listView.requestDisallowInterceptTouchEvent(true);
                    // The list stops its own press and scroll handling for this gesture.
                    MotionEvent cancelEvent = MotionEvent.obtain(event);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                    listView.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }
                if (swiping) {
                    downView.setTranslationX(deltaX);
                    // Fades linearly with distance: half the row width gives alpha 0.5, and a full
                    // width or more gives 0.
                    downView.setAlpha(Math.max(0f, 1f - Math.abs(deltaX) / downView.getWidth()));
                    return true;
                }
                return false;

            case MotionEvent.ACTION_UP:
                if (downView == null) {
                    return false;
                }
                boolean handled = swiping;
                if (swiping) {
                    float distance = event.getRawX() - downX;
                    // Half the width in integer pixels: for a 1000-pixel row, a release 600 to the
                    // left slides it to -1000 and dismisses it, while 400 slides it back.
                    if (Math.abs(distance) > downView.getWidth() / 2) {
                        downView.animate()
                                .translationX(distance < 0 ? -downView.getWidth() : downView.getWidth())
                                .alpha(0)
                                .setDuration(animationTime)
                                .withEndAction(new DismissEndAction(downView, downPosition, callback));
                    } else {
                        slideBack();
                    }
                }
                // State is cleared at once, and the end action keeps its own view and position, so
                // a new gesture may start during the animation.
                reset();
                // False for a tap, so the list still delivers its click.
                return handled;

            case MotionEvent.ACTION_CANCEL:
                if (downView == null) {
                    return false;
                }
                if (swiping) {
                    slideBack();
                }
                reset();
                return false;
        }
        return false;
    }

    private void slideBack() {
        downView.animate().translationX(0).alpha(1).setDuration(animationTime);
    }

    private void reset() {
        swiping = false;
        downView = null;
        downPosition = ListView.INVALID_POSITION;
    }
}

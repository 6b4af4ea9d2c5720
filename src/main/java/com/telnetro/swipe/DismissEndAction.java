/*
 * End action of the slide-out animation, holding the row's view and position as captured at
 * release, so the listener's reset does not affect them.
 */
package com.telnetro.swipe;

import android.view.View;

/**
 * Runs when a swiped row has slid out: puts the row view back in place for reuse and reports the
 * row as dismissed.
 */
final class DismissEndAction implements Runnable {
    final View view;
    final int position;
    final DismissCallback callback;

    DismissEndAction(View view, int position, DismissCallback callback) {
        this.view = view;
        this.position = position;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The list reuses row views, so the offset and fade are undone before the row is reported.
        view.setTranslationX(0);
        view.setAlpha(1);
        callback.onDismiss(new int[]{position});
    }
}

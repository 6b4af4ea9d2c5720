/*
 * Runnable that copies a DayView's checked flag onto its day number.
 */
package com.telnetro.instameet.app.host;

/**
 * Posted when a day view is attached: shows its checked state on the day number again, as the
 * view may have been checked before it was attached.
 */
final class DayViewRefresher implements Runnable {
    final DayView dayView;

    DayViewRefresher(DayView dayView) {
        this.dayView = dayView;
    }

    @Override
    public void run() {
        dayView.dayNumberView.setSelected(dayView.checked);
        // Runs after setSelected so the drawable state is rebuilt with the new selection.
        dayView.refreshDrawableState();
    }
}

/*
 * Immutable busy slot whose factory precomputes the UTC start label and whole-minute length the
 * join request needs.
 */
package com.telnetro.instameet.app.comm;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A busy slot from the device calendar.
 */
public final class TimeSlot {
    public final String title;
    public final long startMillis;
    public final long endMillis;
    /** The start as "yyyy/MM/dd HH:mm" in UTC, the zone the join request declares. */
    final String startLabel;
    /**
     * Whole minutes, truncated: 5,400,000 ms apart gives 90, and 5,399,999 ms gives 89.
     */
    final int durationMinutes;

    private TimeSlot(String title, long startMillis, long endMillis, String startLabel) {
        this.title = title;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
        this.startLabel = startLabel;
        this.durationMinutes = (int) ((endMillis - startMillis) / 60000L);
    }

    public static TimeSlot create(String title, long startMillis, long endMillis) {
        // Locale.US keeps the digits ASCII whatever the device locale, and a new formatter per
        // call shares no state between threads.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return new TimeSlot(title, startMillis, endMillis, format.format(new Date(startMillis)));
    }
}

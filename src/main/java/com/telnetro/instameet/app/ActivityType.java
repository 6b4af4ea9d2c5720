/*
 * Integer constants 1 to 4 for the parts of the day, with fromIndex mapping a zero-based list
 * position onto them.
 */
package com.telnetro.instameet.app;

/**
 * Data type class for the parts of the day to schedule meetings in.
 */
public final class ActivityType {

    public static final int ALL_DAY = 1;

    public static final int MORNING = 2;

    public static final int NOON = 3;

    public static final int EVENING = 4;

    /**
     * Returns an ActivityType identifier from the array index (index + 1), or 0 if there is none.
     */
    public static int fromIndex(final int index) {
        // Example: index 2 gives 3 (NOON), while index 4 or -1 gives 0.
        return index >= 0 && index < EVENING ? index + 1 : 0;
    }
}

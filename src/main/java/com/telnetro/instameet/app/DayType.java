package com.telnetro.instameet.app;

/**
 * Data type class for the different types of day to schedule meetings.
 */
public final class DayType {

    /**
     * Scheduling meetings on Monday-Friday allowed.
     */
    public static final int WORKDAYS = 1;
    /**
     * Scheduling meetings during the weekends allowed.
     */
    public static final int WEEKENDS = 2;

    private static final int[] VALUES = new int[] { WORKDAYS, WEEKENDS };

    /**
     * Returns a list of all day types.
     */
    public static int[] getValues() {

        // Returns a copy, so callers can't alter VALUES.
        return VALUES.clone();
    }

    /**
     * Returns a DayType identifier from the array index, or 0 if there is none.
     * @param index Index to return DayType for
     */
    public static int fromIndex(final int index) {

        int[] dayTypes = DayType.getValues();
        for (int dayType : dayTypes) {
            // Index i maps to the value i + 1, so 0 gives WORKDAYS, 1 gives WEEKENDS and any other
            // index gives 0.
            if (dayType - 1 == index) {
                return dayType;
            }
        }
        return 0;
    }
}

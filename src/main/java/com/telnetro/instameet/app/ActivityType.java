package com.telnetro.instameet.app;

/**
 * Data type class for the parts of the day to schedule meetings in.
 */
public final class ActivityType {

    public static final int ALL_DAY = 1;

    public static final int MORNING = 2;

    public static final int NOON = 3;

    public static final int EVENING = 4;
}

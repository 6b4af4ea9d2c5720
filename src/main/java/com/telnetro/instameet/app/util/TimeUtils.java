/*
 * Static helpers over android.text.format.Time and string resources; none keep state, except that
 * the second toJulianDay changes the Time it is given.
 */
package com.telnetro.instameet.app.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.Time;

import com.telnetro.ecal.eventplanner.R;

import java.util.TimeZone;

/**
 * Julian day numbers in the default time zone, and meeting lengths as text.
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    /**
     * Julian day of the instant, in the default time zone.
     */
    public static int toJulianDay(final long millis) {
        // The offset at that instant, so daylight saving counts; getOffset gives milliseconds, and
        // getJulianDay wants seconds.
        final long offsetSeconds = TimeZone.getDefault().getOffset(millis) / 1000;
        return Time.getJulianDay(millis, offsetSeconds);
    }

    /**
     * Julian day of the date (month 0-based), computed with the given scratch Time.
     */
    public static int toJulianDay(final int monthDay, final int month, final int year, final Time scratch) {
        scratch.set(monthDay, month, year);
        // set() puts the Time at midnight in its own zone, and normalize(true) ignores its DST
        // flag and updates gmtoff before gmtoff is read as the next argument.
        return Time.getJulianDay(scratch.normalize(true), scratch.gmtoff);
    }

    /**
     * A length in minutes as "2 hours 15 minutes", leaving out a zero part.
     */
    public static String formatDuration(final Context context, final int minutes) {
        final Resources res = context.getResources();
        final int hours = minutes / 60;
        final int rest = minutes % 60;
        final String hourText = res.getQuantityString(R.plurals.hour, hours, hours);
        final String minuteText = res.getQuantityString(R.plurals.minute, rest, rest);
        // Example: 135 gives 2 and 15 and shows both parts; 120 shows the hours alone; 45 or 0
        // show the minutes alone.
        if (rest == 0 && hours > 0) {
            return hourText;
        }
        return hours == 0 ? minuteText : hourText + " " + minuteText;
    }
}

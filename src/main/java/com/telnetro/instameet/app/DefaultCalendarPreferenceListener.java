/*
 * Copies a changed default-calendar preference into the activity's meeting builder while that
 * builder still has no calendar.
 */
package com.telnetro.instameet.app;

import android.content.SharedPreferences;

final class DefaultCalendarPreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    final InstameetActivity activity;

    DefaultCalendarPreferenceListener(final InstameetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSharedPreferenceChanged(final SharedPreferences pref, final String key) {
        if ("default_calendar".equals(key)) {
            final long prefValue = pref.getLong("default_calendar", -1L);
            // -1 marks both an unset builder calendar and a missing preference, so a calendar
            // already chosen is never overwritten.
            if (this.activity.meetingBuilder.calendarId == -1L && prefValue != -1L) {
                this.activity.meetingBuilder.setCalendar(prefValue, null, null);
            }
        }
    }
}

/*
 * Callback that receives the calendar a user picked.
 */
package com.telnetro.instameet.app;

public interface CalendarPickListener {
    void onCalendarPicked(CalendarInfo calendar);
}

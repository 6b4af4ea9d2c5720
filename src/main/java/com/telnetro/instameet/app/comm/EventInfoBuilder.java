/*
 * Holds event fields and turns yyyy/MM/dd strings into separate day, month and year ints for the
 * event's start and end. Both date setters reuse one SimpleDateFormat and one Calendar in the
 * device's default zone, and each returns this so calls can be chained.
 */
package com.telnetro.instameet.app.comm;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class EventInfoBuilder {

    private SimpleDateFormat dateFormat;
    String meetingKey;
    String organizerName;
    String organizerEmail;
    String title;
    String description;
    String status;
    Calendar calendar;
    int startDay;
    int startMonth;
    int startYear;
    int endDay;
    int endMonth;
    int endYear;
    String location;
    int maxInvitees;
    int duration;
    String type;

    protected EventInfoBuilder() {
        dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        calendar = Calendar.getInstance();
    }

    public final EventInfoBuilder setStartDate(String dateString) {
        try {
            Date date = dateFormat.parse(dateString);
            calendar.setTime(date);
            startYear = calendar.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, so a month field of 03 is stored as 2; the end setter
            // does the same.
            startMonth = calendar.get(Calendar.MONTH);
            startDay = calendar.get(Calendar.DAY_OF_MONTH);

        }
        catch (ParseException e) {
            // An unparseable string is only logged, leaving the three start fields at their
            // earlier values, or zero if never set.
            Log.e("EventInfo.Builder", "error parsing date", e);
        }
        return this;
    }

    public final EventInfoBuilder setEndDate(String dateString) {
        try {
            Date date = dateFormat.parse(dateString);
            calendar.setTime(date);
            endYear = calendar.get(Calendar.YEAR);
            endMonth = calendar.get(Calendar.MONTH);
            endDay = calendar.get(Calendar.DAY_OF_MONTH);

        }
        catch (ParseException e) {
            Log.e("EventInfo.Builder", "error parsing date", e);
        }
        return this;
    }
}

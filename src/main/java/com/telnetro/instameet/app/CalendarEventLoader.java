/*
 * Loads, off the main thread, the event instances of one calendar that fall between a start time
 * and the end of a given last day, as TimeSlot objects. The constructor fixes the query window and
 * creates a CalendarEventObserver bound to this loader. The observer is registered while the
 * loader is started and unregistered when it stops, and each calendar change it sees marks the
 * loader's content as changed. The last result is cached so a restart can hand it back at once.
 */
package com.telnetro.instameet.app;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.provider.CalendarContract;
import android.text.format.Time;
import android.util.Log;

import com.telnetro.instameet.app.util.TimeUtils;
import com.telnetro.instameet.app.comm.TimeSlot;

import java.util.ArrayList;
import java.util.List;

public final class CalendarEventLoader extends AsyncTaskLoader<List<TimeSlot>> {

    public static String TAG = "CalendarDataLoader";

    private Context context;
    private List<TimeSlot> events;
    final CalendarEventObserver observer;
    private Handler handler;
    private long startTime;
    private long endTime;
    private long calendarId;

    public CalendarEventLoader(Context context, long startTime, long endTime, long calendarId) {

        super(context);

        this.context = context;
        this.startTime = startTime;
        this.endTime = endTime;
        // The end is moved to the start of the next Julian day so that events on the last day are
        // included: an end time anywhere on day N becomes midnight at the start of day N + 1.
        int lastDay = TimeUtils.toJulianDay(this.endTime);
        Time time = new Time();
        time.setJulianDay(lastDay + 1);
        this.endTime = time.toMillis(false);

        this.calendarId = calendarId;
        this.handler = new Handler();
        this.observer = new CalendarEventObserver(this, handler, this);
    }


    private List<TimeSlot> queryEvents() {

        String[] projection = new String[] {
                CalendarContract.Instances.CALENDAR_ID,
                CalendarContract.Instances.DURATION,
                CalendarContract.Instances.TITLE,
                CalendarContract.Instances.BEGIN,
                CalendarContract.Instances.END
        };
        Cursor events = CalendarContract.Instances.query(context.getContentResolver(), projection, startTime, endTime);
        List<TimeSlot> result = null;
        try {
            int calendarIdColumn = events.getColumnIndex(CalendarContract.Instances.CALENDAR_ID);
            int titleColumn = events.getColumnIndex(CalendarContract.Instances.TITLE);
            int beginColumn = events.getColumnIndex(CalendarContract.Instances.BEGIN);
            int endColumn = events.getColumnIndex(CalendarContract.Instances.END);

            int count = events.getCount();
            result = new ArrayList<TimeSlot>(count);
            // Instances.query returns instances from every calendar in the window, so rows from
            // other calendars are skipped here; the list's initial capacity is therefore only an
            // upper bound.
            while (events.moveToNext()) {
                long id = events.getLong(calendarIdColumn);
                if (id != calendarId) {
                    continue;
                }
                String title = events.getString(titleColumn);
                long start = events.getLong(beginColumn);
                Log.d("CalendarDataLoader", "Event title: " + title + ", start: " + start);
                long end = events.getLong(endColumn);
                TimeSlot timeSlot = TimeSlot.create(title, start, end);
                result.add(timeSlot);
            }
        } finally {
            // The cursor is closed even if reading a row throws.
            events.close();
        }
        return result;
    }

    @Override
    public List<TimeSlot> loadInBackground() {
        return queryEvents();
    }

    @Override
    public void deliverResult(List<TimeSlot> data) {
        deliverEvents(data);
    }

    private void deliverEvents(List<TimeSlot> events) {
        isReset();
        this.events = events;
        // The result is cached even when the loader is not started, so onStartLoading can deliver
        // it later without a new query.
        if (isStarted()) {
            super.deliverResult(events);
        }
    }

    @Override
    protected void onStartLoading() {
        if (events != null) {
            deliverEvents(events);
        }
        context.getContentResolver().registerContentObserver(CalendarContract.Events.CONTENT_URI, true, observer);
        // A reload runs when the observer flagged a change while the loader was stopped, or when
        // nothing is cached yet.
        if (takeContentChanged() || events == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading () {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
        context.getContentResolver().unregisterContentObserver(observer);
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Ensure the loader is stopped
        onStopLoading();

        if (events != null) {
            events = null;
        }
    }

    @Override
    public void onCanceled(List<TimeSlot> data) {
        super.onCanceled(data);
    }
}

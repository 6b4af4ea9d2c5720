/*
 * Loads, off the main thread, the device calendars the user can write to, as CalendarInfo objects
 * sorted by calendar name. A CalendarListObserver watches the calendars URI from construction on.
 * It is re-registered on each start and unregistered on stop, so calendar changes mark the
 * loader's content as changed. The last result is cached and handed back at once when the loader
 * starts again; a reset drops it.
 */
package com.telnetro.instameet.app;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.provider.CalendarContract;

import java.util.ArrayList;
import java.util.List;

public final class CalendarListLoader extends AsyncTaskLoader<List<CalendarInfo>> {

    private Context appContext;
    private List<CalendarInfo> calendars;
    final CalendarListObserver observer;
    private Handler handler;

    public CalendarListLoader(Context context) {

        super(context);

        // Only the application context is kept; it lives as long as the process, so the loader
        // holds no reference to an activity.
        this.appContext = context.getApplicationContext();
        this.handler = new Handler();
        this.observer = new CalendarListObserver(this, handler, this);

        // Registering here means calendar changes are already flagged before the loader is first
        // started.
        registerObserver();
    }

    private void registerObserver() {

        // Registered once only, whether the constructor or an earlier start registered it.
        appContext.getContentResolver().unregisterContentObserver(observer);
        appContext.getContentResolver().registerContentObserver(
                CalendarContract.Calendars.CONTENT_URI, true, observer);
    }

    private List<CalendarInfo> queryCalendars() {

        String[] projection = new String[] {
                CalendarContract.Calendars._ID,
                CalendarContract.Calendars.NAME,
                CalendarContract.Calendars.ACCOUNT_NAME,
                CalendarContract.Calendars.OWNER_ACCOUNT,
                CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL,
                CalendarContract.Calendars.CALENDAR_COLOR,
                CalendarContract.Calendars.CALENDAR_DISPLAY_NAME
        };
        Cursor calendars = appContext.getContentResolver().query(
                CalendarContract.Calendars.CONTENT_URI, projection, null, null,
                CalendarContract.Calendars.NAME + " ASC");
        List<CalendarInfo> result = null;
        try {
            int accountNameColumn = calendars.getColumnIndex(CalendarContract.Calendars.ACCOUNT_NAME);
            int calendarNameColumn = calendars.getColumnIndex(CalendarContract.Calendars.NAME);
            int ownerColumn = calendars.getColumnIndex(CalendarContract.Calendars.OWNER_ACCOUNT);
            int idColumn = calendars.getColumnIndex(CalendarContract.Calendars._ID);
            int accessLevelColumn = calendars.getColumnIndex(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL);
            int colorColumn = calendars.getColumnIndex(CalendarContract.Calendars.CALENDAR_COLOR);
            int displayNameColumn = calendars.getColumnIndex(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME);

            int count = calendars.getCount();
            // The capacity is the full row count, which is only an upper bound because filtered
            // rows are never added.
            result = new ArrayList<CalendarInfo>(count);
            while (calendars.moveToNext()) {
                String accountName = calendars.getString(accountNameColumn);
                String displayName = calendars.getString(displayNameColumn);
                String owner = calendars.getString(ownerColumn);
                int accessLevel = calendars.getInt(accessLevelColumn);

                // Only show calendars the user can modify by accessLevel
                switch (accessLevel) {

                    case CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR:
                    case CalendarContract.Calendars.CAL_ACCESS_OWNER:
                    case CalendarContract.Calendars.CAL_ACCESS_ROOT:
                    case CalendarContract.Calendars.CAL_ACCESS_EDITOR:
                        long id = calendars.getLong(idColumn);
                        int color = calendars.getInt(colorColumn);
                        CalendarInfo calendar = new CalendarInfo(id, accountName, displayName, owner, color);
                        result.add(calendar);
                        break;
                }
            }
        } finally {
            // Closed in the finally block so the cursor is released even if a column read throws.
            calendars.close();
        }
        return result;
    }

    @Override
    public List<CalendarInfo> loadInBackground() {
        return queryCalendars();
    }

    @Override
    public void deliverResult(List<CalendarInfo> data) {
        deliverCalendars(data);
    }

    private void deliverCalendars(List<CalendarInfo> calendars) {
        isReset();
        // Cached before the started check, so a result that arrives while the loader is stopped is
        // handed out by the next onStartLoading.
        this.calendars = calendars;
        if (isStarted()) {
            super.deliverResult(calendars);
        }
    }

    @Override
    protected void onStartLoading() {
        if (calendars != null) {
            deliverCalendars(calendars);
        }
        registerObserver();
        // A new query runs when the observer flagged a change while the loader was stopped, or
        // when nothing is cached yet; otherwise the cached list just redelivered stands.
        if (takeContentChanged() || calendars == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading () {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
        appContext.getContentResolver().unregisterContentObserver(observer);
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Stopping first cancels any running load and unregisters the observer before the cache is
        // dropped.
        onStopLoading();
        if (calendars != null) {
            calendars = null;
        }
    }

    @Override
    public void onCanceled(List<CalendarInfo> data) {
        super.onCanceled(data);
    }
}

package com.telnetro.instameet.app;

import android.content.AsyncTaskLoader;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.CalendarContract;

/**
 * Loader that opens the calendar with a given ID.
 */
public final class CalendarLoader extends AsyncTaskLoader<CalendarInfo> {
    /**
     * Registered on construction and anew in onStartLoading, and removed in onStopLoading. Each
     * change marks this loader's content as changed.
     */
    final LoaderContentObserver observer;
    private long calendarId;
    private Context context;
    private Handler handler;
    private CalendarInfo cachedCalendar;

    /**
     * Creates a new instance of the loader.
     * @param context the current Context.
     * @param calendarId the ID of the calendar to load.
     */
    public CalendarLoader(final Context context, final long calendarId) {
        super(context);
        this.calendarId = calendarId;
        // Keeps the application context so the loader does not hold on to the caller.
        this.context = context.getApplicationContext();
        // Binds to the constructing thread's looper, so observer callbacks arrive on that thread.
        // That thread must have a Looper.
        handler = new Handler();
        observer = new LoaderContentObserver(this, handler, this);
        registerObserver();
    }

    /**
     * (Re)Registers the content observer.
     */
    private void registerObserver() {
        final Uri uri = ContentUris.withAppendedId(CalendarContract.Calendars.CONTENT_URI,
                calendarId);
        // notifyForDescendants is true, so changes to URIs below this calendar's URI also trigger
        // a reload. Registered once only, whether the constructor or an earlier start registered it.
        context.getContentResolver().unregisterContentObserver(observer);
        context.getContentResolver().registerContentObserver(uri, true, observer);
    }

    /**
     * Loads the calendar with the specified ID.
     * @return the info about the calendar, or null if the calendar couldn't be loaded.
     */
    private CalendarInfo loadCalendar() {
        final String[] projection = {
                CalendarContract.Calendars._ID,
                CalendarContract.Calendars.NAME,
                CalendarContract.Calendars.ACCOUNT_NAME,
                CalendarContract.Calendars.OWNER_ACCOUNT,
                CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL,
                CalendarContract.Calendars.CALENDAR_COLOR,
                CalendarContract.Calendars.CALENDAR_DISPLAY_NAME
        };
        final Uri uri = ContentUris.withAppendedId(CalendarContract.Calendars.CONTENT_URI,
                calendarId);
        // Calendars whose account type is "LOCAL" are excluded, so such an id yields null.
        // Querying by id gives at most one row, and only the first row is read.
        final Cursor cursor = context.getContentResolver().query(uri, projection,
                "account_type!=?", new String[] { "LOCAL" }, "name ASC");
        try {
            final int accountNameIndex = cursor
                    .getColumnIndex(CalendarContract.Calendars.ACCOUNT_NAME);
            cursor.getColumnIndex(CalendarContract.Calendars.NAME);
            final int ownerAccountIndex = cursor
                    .getColumnIndex(CalendarContract.Calendars.OWNER_ACCOUNT);
            final int idIndex = cursor
                    .getColumnIndex(CalendarContract.Calendars._ID);
            final int accessLevelIndex = cursor
                    .getColumnIndex(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL);
            final int colorIndex = cursor
                    .getColumnIndex(CalendarContract.Calendars.CALENDAR_COLOR);
            final int nameIndex = cursor
                    .getColumnIndex(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME);
            // No row, or an access level below contributor, returns null. Only calendars the user
            // can contribute to, edit or own are returned.
            if (cursor.moveToNext()) {
                final String accountName = cursor.getString(accountNameIndex);
                final String displayName = cursor.getString(nameIndex);
                final String ownerAccount = cursor.getString(ownerAccountIndex);
                int color = cursor.getInt(colorIndex);
                int accessLevel = cursor.getInt(accessLevelIndex);
                // Only calendars the user can write to are accepted.
                switch (accessLevel) {
                case CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR:
                case CalendarContract.Calendars.CAL_ACCESS_EDITOR:
                case CalendarContract.Calendars.CAL_ACCESS_OWNER:
                    final long id = cursor.getLong(idIndex);
                    return new CalendarInfo(id, accountName, displayName, ownerAccount, color);
                default:
                    break;
                }
            }
        } finally {
            cursor.close();
        }
        return null;
    }

    /**
     * Delivers the result to any registered listeners.
     * @param result the result to deliver.
     */
    private void setResult(final CalendarInfo result) {
        isReset();
        // The result is cached even while stopped, so the next onStartLoading can deliver it. It
        // is delivered only while started.
        cachedCalendar = result;
        if (isStarted()) {
            super.deliverResult(result);
        }
    }

    @Override
    public CalendarInfo loadInBackground() {
        return loadCalendar();
    }

    @Override
    protected void onStartLoading() {
        // A cached result is delivered at once. A reload follows only when content changed or
        // nothing is cached, so a null result triggers a new load on every start.
        if (cachedCalendar != null) {
            setResult(cachedCalendar);
        }
        registerObserver();
        if (takeContentChanged() || cachedCalendar == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
        // Changes made while stopped are not observed. takeContentChanged only reports changes
        // seen before the stop.
        context.getContentResolver().unregisterContentObserver(observer);
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Reset stops loading and drops the cache, so the next start loads anew.
        onStopLoading();
        if (cachedCalendar != null) {
            cachedCalendar = null;
        }
    }

    @Override
    public void deliverResult(final CalendarInfo data) {
        setResult(data);
    }

    @Override
    public void onCanceled(final CalendarInfo data) {
        super.onCanceled(data);
    }

}

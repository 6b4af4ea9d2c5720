// Stand-in for the device's calendar provider (com.android.calendar), which Robolectric lacks.
package stubs.device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract;

/**
 * Calendar provider keeping calendars, events and attendees in an in-memory database. It takes
 * inserts into those three tables (one at a time or in a batch), answers queries on them and on
 * one calendar by id, and lists event instances overlapping a time range
 * ({@code instances/when/<begin>/<end>}), one instance per event (no recurrences). Selection,
 * projection and sort order are applied as given. Register it under
 * {@link CalendarContract#AUTHORITY} and fill it with ordinary inserts, for example a calendar
 * with {@code name}, {@code calendar_displayName}, {@code account_name}, {@code account_type},
 * {@code ownerAccount}, {@code calendar_access_level} and {@code calendar_color}.
 */
public class DeviceCalendarProvider extends ContentProvider {
    private static final String[] TABLES = { "calendars", "events", "attendees" };
    private static final int CALENDAR_ID = TABLES.length;
    private static final int INSTANCES = TABLES.length + 1;

    private static final String[] SCHEMA = {
        "CREATE TABLE calendars (_id INTEGER PRIMARY KEY, name TEXT, calendar_displayName TEXT,"
            + " account_name TEXT, account_type TEXT, ownerAccount TEXT,"
            + " calendar_access_level INTEGER, calendar_color INTEGER,"
            + " visible INTEGER NOT NULL DEFAULT 1)",
        "CREATE TABLE events (_id INTEGER PRIMARY KEY, calendar_id INTEGER NOT NULL, title TEXT,"
            + " description TEXT, dtstart INTEGER, dtend INTEGER, duration TEXT,"
            + " eventTimezone TEXT)",
        "CREATE TABLE attendees (_id INTEGER PRIMARY KEY, event_id INTEGER NOT NULL,"
            + " attendeeName TEXT, attendeeEmail TEXT, attendeeRelationship INTEGER,"
            + " attendeeType INTEGER, attendeeStatus INTEGER)",
        "CREATE VIEW instances AS SELECT e._id AS _id, e._id AS event_id, e.calendar_id,"
            + " e.title, e.description, e.dtstart AS begin, e.dtend AS end, e.duration,"
            + " e.eventTimezone, c.visible FROM events e JOIN calendars c ON c._id = e.calendar_id"
    };

    private final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        for (int i = 0; i < TABLES.length; i++) {
            matcher.addURI(CalendarContract.AUTHORITY, TABLES[i], i);
        }
        matcher.addURI(CalendarContract.AUTHORITY, "calendars/#", CALENDAR_ID);
        matcher.addURI(CalendarContract.AUTHORITY, "instances/when/#/#", INSTANCES);
        db = SQLiteDatabase.create(null);
        for (String statement : SCHEMA) {
            db.execSQL(statement);
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        int match = matcher.match(uri);
        if (match == CALENDAR_ID) {
            return db.query("calendars", projection, and("_id = ?", selection),
                    withArgs(selectionArgs, uri.getLastPathSegment()), null, null, sortOrder);
        }
        if (match == INSTANCES) {
            // An instance overlaps the range when it begins before its end and ends after its
            // begin.
            String begin = uri.getPathSegments().get(2);
            String end = uri.getPathSegments().get(3);
            // end is the raw dtend, so an event given only a duration never matches here, while
            // the system provider computes its end from the duration.
            return db.query("instances", projection, and("begin < ? AND end > ?", selection),
                    withArgs(selectionArgs, end, begin), null, null, sortOrder);
        }
        return db.query(table(uri, match), projection, selection, selectionArgs, null, null,
                sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // No sync-adapter or required-column checks, unlike the system provider, which takes
        // calendar inserts only from sync adapters and rejects events lacking dtstart or
        // eventTimezone.
        long id = db.insertOrThrow(table(uri, matcher.match(uri)), null, values);
        Uri row = ContentUris.withAppendedId(uri, id);
        getContext().getContentResolver().notifyChange(row, null);
        return row;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Update throws here, unlike the system calendar provider, which updates the matched rows
        // and returns their count.
        throw new UnsupportedOperationException("update " + uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("delete " + uri);
    }

    @Override
    public String getType(Uri uri) {
        // Always null, whereas the system provider returns the MIME type of calendars, events and
        // its other tables.
        return null;
    }

    private static String table(Uri uri, int match) {
        if (match < 0 || match >= TABLES.length) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return TABLES[match];
    }

    /**
     * Joins a condition of this provider's with the caller's selection, if any.
     */
    static String and(String condition, String selection) {
        return selection == null ? condition : condition + " AND (" + selection + ")";
    }

    /**
     * Puts this provider's arguments before the caller's selection arguments.
     */
    static String[] withArgs(String[] selectionArgs, String... first) {
        int extra = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[first.length + extra];
        System.arraycopy(first, 0, args, 0, first.length);
        if (extra > 0) {
            System.arraycopy(selectionArgs, 0, args, first.length, extra);
        }
        return args;
    }
}

/*
 * Stores recently invited contacts in one SQLite table and exposes it through ContentResolver. All
 * four data methods ignore the uri and act on the whole table, passing selection, arguments and
 * sort order straight to SQLite. Each write then notifies observers of CONTENT_URI. DatabaseHelper
 * opens the database on the first read or write.
 */
package com.telnetro.instameet.app.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The contacts the user invited lately: one row per e-mail address (a newer insert of the same
 * address replaces the older row), with columns _id, email_address and username.
 */
public final class RecentContactsProvider extends ContentProvider {

    public static final String AUTHORITY = "com.telnetro.ecal.eventplanner.recentcontacts";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/recent_contacts");

    private static final String TABLE = "recent_contacts";

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection,
            final String[] selectionArgs, final String sortOrder) {
        return helper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null,
                sortOrder);
    }

    @Override
    public String getType(final Uri uri) {
        // The same directory type is returned for every uri, including a row uri from insert.
        return "vnd.android.cursor.dir/vnd.com.telnetro.recent_contact";
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
        // Because email_address is UNIQUE, replace deletes the older row and inserts a new one, so
        // the row gets a new _id; AUTOINCREMENT keeps old ids from coming back.
        final long id = helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
        // Observers are told after every insert, even one that failed.
        getContext().getContentResolver().notifyChange(CONTENT_URI, null);
        // On an insert error SQLite returns -1, giving a uri ending in /-1.
        return Uri.withAppendedPath(CONTENT_URI, String.valueOf(id));
    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        // A null selection deletes every row.
        final int count = helper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(CONTENT_URI, null);
        return count;
    }

    @Override
    public int update(final Uri uri, final ContentValues values, final String selection,
            final String[] selectionArgs) {
        final int count = helper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(CONTENT_URI, null);
        return count;
    }

    /**
     * Creates the table on first use.
     */
    private static final class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(final Context context) {
            super(context, "recent_contacts.db", null, 1);
        }

        @Override
        public void onCreate(final SQLiteDatabase db) {
            // Runs only when the database file is first created, at version 1.
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " email_address TEXT UNIQUE, username TEXT)");
        }

        @Override
        public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        }
    }
}

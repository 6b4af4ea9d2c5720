/*
 * Registers the calendar and contacts content providers from stubs.device under the platform
 * authorities, then inserts rows into them through a ContentResolver. register must run before an
 * activity is built and before any add method. The add methods are independent of one another, and
 * only addCalendar returns anything: the new calendar's id.
 */
package com.telnetro.instameet.app;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.provider.CalendarContract;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

import stubs.device.DeviceCalendarProvider;
import stubs.device.DeviceContactsProvider;

/**
 * Registers the stand-ins of the device's calendar and contacts providers and fills them with a test's input.
 */
public final class TestDevice {

    private TestDevice() {
    }

    public static void register() {
        Robolectric.setupContentProvider(DeviceCalendarProvider.class, CalendarContract.AUTHORITY);
        Robolectric.setupContentProvider(DeviceContactsProvider.class, ContactsContract.AUTHORITY);
    }

    /** Adds a writable calendar of the owner's account and returns its id. */
    public static long addCalendar(Context context, String name, String owner) {
        // Owner access level makes the calendar writable, and both the account name and the owner
        // are set to the given address. The id is parsed from the inserted row's URI, so a URI
        // ending in /1 gives 1; this is the value SettingsTest expects as the stored default
        // calendar.
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.NAME, name);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, name);
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, owner);
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, "com.google");
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, owner);
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        values.put(CalendarContract.Calendars.CALENDAR_COLOR, 0xff3366cc);
        return ContentUris.parseId(context.getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, values));
    }

    /** Adds a busy event to a calendar. */
    public static void addEvent(Context context, long calendarId, String title, long start, long end) {
        // start and end are milliseconds since the epoch, as DTSTART and DTEND expect; no time
        // zone or availability is set, so the row holds only these four columns.
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        values.put(CalendarContract.Events.TITLE, title);
        values.put(CalendarContract.Events.DTSTART, start);
        values.put(CalendarContract.Events.DTEND, end);
        context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
    }

    /** Adds a contact with one e-mail address. */
    public static void addContact(Context context, String name, String email) {
        // Writes a single row straight to the e-mail data URI with the address and display name,
        // without creating a raw contact first.
        ContentValues values = new ContentValues();
        values.put(ContactsContract.CommonDataKinds.Email.ADDRESS, email);
        values.put(ContactsContract.CommonDataKinds.Email.DISPLAY_NAME, name);
        ContentResolver resolver = context.getContentResolver();
        resolver.insert(ContactsContract.CommonDataKinds.Email.CONTENT_URI, values);
    }
}

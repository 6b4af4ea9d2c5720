// Stand-in for the device's contacts provider (com.android.contacts), which Robolectric lacks.
package stubs.device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Contacts provider keeping e-mail rows and the device owner's profile in an in-memory database.
 * Fill it with ordinary inserts: into {@code Email.CONTENT_URI} a row with the address
 * ({@code Email.ADDRESS}), the name shown for it ({@code Email.DISPLAY_NAME}, column data4) and
 * optionally a {@code contact_id} (rows without one are contacts of their own) and a photo
 * ({@code Photo.PHOTO}, image bytes); into {@code Profile.CONTENT_URI} the owner's
 * {@code display_name} and optionally a photo. It answers queries on e-mail rows, on e-mail rows
 * matching one address ({@code Email.CONTENT_LOOKUP_URI}, ignoring case) and on the profile, with
 * the selection, projection and sort order given, and serves each contact's photo at the
 * {@code photo_uri} its rows carry.
 */
public class DeviceContactsProvider extends ContentProvider {
    private static final int EMAILS = 0;
    private static final int EMAIL_LOOKUP = 1;
    private static final int PROFILE = 2;
    private static final int PHOTO = 3;

    /**
     * The contact's photo URI, when one of the contact's rows has a photo.
     */
    private static final String PHOTO_URI = " CASE WHEN EXISTS (SELECT 1 FROM data p"
            + " WHERE p.contact_id = d.contact_id AND p.data15 IS NOT NULL)"
            + " THEN 'content://" + ContactsContract.AUTHORITY + "/contacts/' || d.contact_id"
            + " || '/photo' END AS photo_uri";

    private static final String[] SCHEMA = {
        "CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id INTEGER,"
            + " is_profile INTEGER NOT NULL DEFAULT 0, display_name TEXT, data1 TEXT, data4 TEXT,"
            + " data15 BLOB)",
        "CREATE TRIGGER own_contact AFTER INSERT ON data WHEN NEW.contact_id IS NULL"
            + " BEGIN UPDATE data SET contact_id = NEW._id WHERE _id = NEW._id; END",
        "CREATE VIEW emails AS SELECT _id, contact_id, data1, data4," + PHOTO_URI
            + " FROM data d WHERE is_profile = 0 AND data1 IS NOT NULL",
        "CREATE VIEW profile AS SELECT contact_id AS _id, display_name," + PHOTO_URI
            + " FROM data d WHERE is_profile = 1"
    };

    private final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        matcher.addURI(ContactsContract.AUTHORITY, "data/emails", EMAILS);
        matcher.addURI(ContactsContract.AUTHORITY, "data/emails/lookup/*", EMAIL_LOOKUP);
        matcher.addURI(ContactsContract.AUTHORITY, "profile", PROFILE);
        matcher.addURI(ContactsContract.AUTHORITY, "contacts/#/photo", PHOTO);
        db = SQLiteDatabase.create(null);
        for (String statement : SCHEMA) {
            db.execSQL(statement);
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        switch (matcher.match(uri)) {
        case EMAILS:
            return db.query("emails", projection, selection, selectionArgs, null, null,
                    sortOrder);
        case EMAIL_LOOKUP:
            return db.query("emails", projection,
                    DeviceCalendarProvider.and("data1 = ? COLLATE NOCASE", selection),
                    DeviceCalendarProvider.withArgs(selectionArgs, uri.getLastPathSegment()),
                    null, null, sortOrder);
        case PROFILE:
            return db.query("profile", projection, selection, selectionArgs, null, null,
                    sortOrder);
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = matcher.match(uri);
        if (match != EMAILS && match != PROFILE) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        ContentValues row = new ContentValues(values);
        row.put("is_profile", match == PROFILE ? 1 : 0);
        long id = db.insertOrThrow("data", null, row);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Only contacts/<id>/photo opens; other files the system provider serves, such as display
        // photos, give FileNotFoundException here.
        if (matcher.match(uri) != PHOTO) {
            throw new FileNotFoundException(uri.toString());
        }
        byte[] photo;
        String contactId = uri.getPathSegments().get(1);
        Cursor cursor = db.query("data", new String[] { "data15" },
                "contact_id = ? AND data15 IS NOT NULL", new String[] { contactId }, null, null,
                null, "1");
        try {
            if (!cursor.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            photo = cursor.getBlob(0);
        } finally {
            cursor.close();
        }
        try {
            File file = File.createTempFile("photo", null, getContext().getCacheDir());
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(photo);
            }
            ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file,
                    ParcelFileDescriptor.MODE_READ_ONLY);
            // The open descriptor still reads the deleted file.
            file.delete();
            return descriptor;
        } catch (IOException e) {
            throw new FileNotFoundException(e.toString());
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Update throws here, whereas the system contacts provider updates the matching rows and
        // returns their count.
        throw new UnsupportedOperationException("update " + uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Delete throws too; the system provider removes the matching rows.
        throw new UnsupportedOperationException("delete " + uri);
    }

    @Override
    public String getType(Uri uri) {
        // Null for every URI, unlike the system provider, which reports the MIME type of each kind
        // of content.
        return null;
    }
}

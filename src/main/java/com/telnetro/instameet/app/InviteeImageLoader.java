/*
 * Loads contact photos for a fixed list of email addresses on a background thread. It returns them
 * keyed by email, each scaled to a size-by-size square. loadInBackground calls loadScaledPhoto for
 * each email. That method takes the first contacts email row matching the address, decodes its
 * PHOTO_URI through loadPhotoFromUri, and scales the result. Addresses with no matching contact,
 * no photo or an unreadable image are left out of the map. The map is cached in photoCache,
 * redelivered on each start, and reloaded only when content changed or nothing is cached.
 */
package com.telnetro.instameet.app;

import android.content.AsyncTaskLoader;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

import com.telnetro.collections.CompatMaps;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public final class InviteeImageLoader extends AsyncTaskLoader<Map<String,Bitmap>> {
    public static String LOADER_TAG = "CalendarDataLoader";
    private final String[] emails;
    /**
     * Width and height in pixels of each scaled photo.
     */
    private final int size;
    private Map<String,Bitmap> photoCache;
    private Context context;

    public InviteeImageLoader(Context context, String[] emails, int size) {
        super(context);
        this.context = context;
        this.emails = emails;
        this.size = size;
    }

    public static Bitmap loadScaledPhoto(Context context, String email, int size) {

        Bitmap bitmap = null;

        String[] projection = new String[] { ContactsContract.CommonDataKinds.Email.CONTACT_ID, ContactsContract.CommonDataKinds.Email.PHOTO_URI} ;
        // The address is bound through the "?" placeholder, so it matches the email data exactly
        // and is not spliced into the SQL.
        String where = ContactsContract.CommonDataKinds.Email.DATA + "=?";
        String[] selectionArgs = new String[]{ email } ;
        Uri contentUri = ContactsContract.CommonDataKinds.Email.CONTENT_URI;

        // The sort order is null, so when several contacts share an address, which row comes first
        // is up to the provider.
        Cursor cursor = context.getContentResolver().query(contentUri, projection, where, selectionArgs, null);
        if (cursor != null) {
            try {
                if (cursor.moveToNext()) {
                    long id = cursor.getLong(0);
                    String photoUri = cursor.getString(1);
                    bitmap = loadPhotoFromUri(context, photoUri);
                    if (bitmap != null) {
                        // Both dimensions are set to size, so non-square photos are stretched. For
                        // example, a 96x64 photo with size 48 becomes 48x48. Filtering smooths the
                        // result.
                        bitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
                    }
                }
            } finally {
                cursor.close();
            }
        }

        return bitmap;
    }

    private static Bitmap loadPhotoFromUri(Context context, String photoUri) {
        final Bitmap ret;
        if (photoUri != null) {
            Uri uri = Uri.parse(photoUri);
            ContentResolver cr = context.getContentResolver();
            Bitmap bm = null;
            try {
                // openInputStream throws FileNotFoundException, a subclass of IOException, when
                // the URI cannot be opened. The catch below turns that into a null result.
                InputStream in = cr.openInputStream(uri);
                if (in != null) {
                    try {
                        // decodeStream returns null when the data is not a decodable image. The
                        // email is then skipped.
                        bm = BitmapFactory.decodeStream(in);
                    } finally {
                        // If close itself fails, that IOException is caught below too.
                        in.close();
                    }
                }
            } catch (IOException e) {
                // An I/O failure is logged and yields null rather than failing the whole load.
                Log.w("InviteeImagesLoader", "error loading contact image", e);
            }

            ret = bm;
        } else {
            ret = null;
        }
        return ret;
    }

    /**
     * Caches the result and deliver it if we are started.
     */
    private void cacheResult(Map<String,Bitmap> result) {
        isReset();

        photoCache = result;

        if (isStarted()) {
            // super is required here. The overridden deliverResult calls cacheResult, so calling
            // it would recurse without end.
            super.deliverResult(result);
        }
    }

    @Override
    public final void deliverResult(Map<String,Bitmap> result) {
        cacheResult(result);
    }

    /**
     * Called when the loader is started.
     */
    @Override
    protected final void onStartLoading() {
        if (photoCache != null) {
            cacheResult(photoCache);
        }

        // takeContentChanged returns and clears the flag set by onContentChanged while stopped. A
        // reload happens if that flag was set or nothing is cached.
        if (takeContentChanged() || photoCache == null) {
            forceLoad();
        }
    }

    /**
     * Called to ask the loader to stop working.
     */
    @Override
    protected final void onStopLoading() {
        // Only cancels the running load. This class registers no observers, so there is nothing to
        // remove.
        cancelLoad();
    }

    /**
     * Called when a load has been canceled.
     */
    @Override
    public final void onCanceled(Map<String,Bitmap> result) {
        super.onCanceled(result);
    }

    /**
     * Called when the loader needs to be reset.
     */
    @Override
    protected final void onReset() {
        super.onReset();

        // Cancels first, then drops the cache so a later start loads afresh.
        onStopLoading();

        if (photoCache != null) {
            photoCache = null;
        }
    }

    @Override
    public final Map<String,Bitmap> loadInBackground() {
        // The map is sized to the number of emails. A repeated email keeps a single entry, because
        // put overwrites the earlier bitmap.
        Map<String,Bitmap> map = CompatMaps.newMap(emails.length);
        for (String email : emails) {
            Bitmap image = loadScaledPhoto(context, email, size);
            if (image != null) {
                map.put(email, image);
            }
        }
        return map;
    }
}

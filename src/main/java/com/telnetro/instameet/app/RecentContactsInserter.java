package com.telnetro.instameet.app;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;

import com.telnetro.instameet.app.provider.RecentContactsProvider;

/**
 * Inserts recent contacts in a background thread.
 */
public final class RecentContactsInserter extends AsyncTask<ContentValues, Void, Void> {
    private Context context;

    /**
     * Initializes a new recent contacts inserter.
     * @param context The context to use when inserting the items.
     */
    public RecentContactsInserter(final Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(final ContentValues... values) {
        // All rows go into one bulkInsert on the background thread, and the context is used from
        // that thread. No values means an empty insert.
        context.getContentResolver().bulkInsert(RecentContactsProvider.CONTENT_URI,
                values);
        return null;
    }
}

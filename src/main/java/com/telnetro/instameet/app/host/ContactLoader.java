/*
 * Loads the e-mail addresses of the device's contacts on a background thread as NamedItem entries,
 * one for each distinct address. The result is cached in contacts. onStartLoading redelivers the
 * cache and loads again only when nothing is cached or the content changed. onStopLoading cancels
 * a running load, and onReset drops the cache. Every delivery, whether background or cached, goes
 * through storeResult, which keeps the list and passes it on only while the loader is started.
 */
package com.telnetro.instameet.app.host;

import android.content.AsyncTaskLoader;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import com.telnetro.instameet.app.AccountInfo;
import com.telnetro.instameet.app.comm.NamedItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class ContactLoader extends AsyncTaskLoader<List<? extends AccountInfo>> {
    private List<? extends AccountInfo> contacts;

    /**
     * Retrieves the e-mail addresses of the device's contacts, one entry per address.
     */
    private List<NamedItem> queryContacts() {
        // Only the display name and the address column are fetched.
        final String[] projection = { Email.DISPLAY_NAME, Email.DATA1 };

        // Addresses already emitted; a later row with the same address is skipped, so the first
        // name in sort order is kept for each address.
        final Set<String> emails = new HashSet<String>();

        final ContentResolver resolver = appContext.getContentResolver();
        // Rows come ordered by display name ignoring case, which decides which name survives for a
        // duplicated address.
        Cursor cursor = resolver.query(Email.CONTENT_URI, projection, null, null, Email.DISPLAY_NAME + " COLLATE NOCASE ASC");

        try {
            final int colDisplayName = cursor.getColumnIndex(Email.DISPLAY_NAME);
            final int colData1 = cursor.getColumnIndex(Email.DATA1);

            List<NamedItem> rv = new ArrayList<NamedItem>();

            while (cursor.moveToNext()) {
                String name = cursor.getString(colDisplayName);
                String data = cursor.getString(colData1);

                // A contact without a name is listed under its address.
                if (name == null) {
                    name = data;
                }
                // Rows with a null address are dropped.
                if (data != null && emails.contains(data) == false) {
                    emails.add(data);

                    SpannableStringBuilder msg = new SpannableStringBuilder();
                    msg.append(name)
                            .append(" <")
                            .append(data)
                            .append('>');

                    msg.setSpan(new RelativeSizeSpan(0.9f), name.length(), name.length(), 0);
                    msg.setSpan(new StyleSpan(Typeface.ITALIC), name.length(), name.length(), 0);
                    msg.setSpan(new ForegroundColorSpan(0xff333333), name.length(), name.length(), 0);
                    NamedItem contact = new NamedItem(name, data);
                    rv.add(contact);
                }
            }
            return rv;
        } finally {
            // Closed in finally so the cursor is released even if reading a row throws.
            cursor.close();
        }

    }

    private void storeResult(List<? extends AccountInfo> result) {
        isReset();

        List<? extends AccountInfo> oldData = contacts;
        contacts = result;

        // The list is stored even while stopped, so the next onStartLoading can hand it over
        // without a new query.
        if (isStarted()) {
            super.deliverResult(result);
        }

    }

    @Override
    protected void onStartLoading() {
        if (contacts != null) {
            storeResult(contacts);
        }
        // takeContentChanged also clears the pending-change flag, so one change triggers one
        // reload.
        if (takeContentChanged() || contacts == null) {
            forceLoad();
        }

    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onCanceled(List<? extends AccountInfo> data) {
        super.onCanceled(data);
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        if (contacts != null) {
            List<? extends AccountInfo> tmp = contacts;
            contacts = null;
        }
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
    }

    @Override
    public List<? extends AccountInfo> loadInBackground() {
        return queryContacts();
    }

    @Override
    public void deliverResult(List<? extends AccountInfo> data) {
        storeResult(data);
    }

    private Context appContext;

    public ContactLoader(Context context) {
        super(context);
        // The application context is kept because the LoaderManager can keep the loader alive
        // after the activity that created it is gone.
        appContext = context.getApplicationContext();
    }

}

/*
 * Builds contact suggestions on a background thread. It reads the stored recent contacts, then
 * fills in each one's name, id and photo from the device contacts. queryRecentContacts walks the
 * recent rows sorted by username and calls loadContact for each row. loadContact falls back to a
 * bare suggestion with id -1 when no contact matches. The list is cached in suggestions and
 * redelivered on each start. A ContactChangeObserver on the calendars and recent-contacts URIs
 * triggers reloads.
 */
package com.telnetro.instameet.app;

import android.content.AsyncTaskLoader;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.CalendarContract;
import android.provider.ContactsContract;

import com.telnetro.instameet.app.provider.RecentContactsProvider;

import java.util.ArrayList;
import java.util.List;

public final class ContactSuggestionLoader extends AsyncTaskLoader<List<? extends AccountInfo>> {

    private Handler handler;
    private List<? extends AccountInfo> suggestions;
    private Context context;
    final ContactChangeObserver observer;

    public ContactSuggestionLoader(Context context) {

        super(context);
        // The application context keeps the loader, which can outlive an activity, from holding
        // one.
        this.context = context.getApplicationContext();
        // new Handler() binds to the calling thread's Looper, so the loader must be built on a
        // thread that has one. Observer callbacks are posted to that thread.
        this.handler = new Handler();
        // The loader passes itself both as owner and as the loader to notify.
        this.observer = new ContactChangeObserver(this, this.handler, this);

        // Observers are registered here and anew on every start. onStopLoading removes them.
        registerObservers();
    }

    private void registerObservers() {

        // Registered once per URI only, whether the constructor or an earlier start registered it.
        this.context.getContentResolver().unregisterContentObserver(this.observer);
        // With notifyForDescendants true, changes to any URI under these two also reach the
        // observer.
        this.context.getContentResolver().registerContentObserver(CalendarContract.Calendars.CONTENT_URI, true, this.observer);
        this.context.getContentResolver().registerContentObserver(RecentContactsProvider.CONTENT_URI, true, this.observer);
    }

    private ContactSuggestion loadContact(String email, String username) {
        ContactSuggestion contact;
        ContentResolver cr = this.context.getContentResolver();

        // The encoded address is appended as a path segment, so the lookup matches contacts by
        // email address.
        Uri lookupUri = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Email.CONTENT_LOOKUP_URI,
                Uri.encode(email));

        String[] projection = { ContactsContract.CommonDataKinds.Email.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Email.DATA,
                ContactsContract.CommonDataKinds.Email.CONTACT_ID,
                ContactsContract.CommonDataKinds.Email.PHOTO_URI};

        // Only the first row is used, so when several contacts share an address, the one whose
        // display name sorts first wins. For example, "Ann" wins over "Bob".
        String sortOrder = ContactsContract.CommonDataKinds.Email.DISPLAY_NAME + " ASC";
        Cursor cursor = cr.query(lookupUri, projection,  null, null, sortOrder);

        if (cursor == null) {
            // The fallback uses id -1 and no photo. Its name is the stored username, or the email
            // when the username is null.
            contact = new ContactSuggestion( -1, ( username == null ? email : username ), email, null );
        }
        else {
            try {

                if (cursor.moveToNext()) {

                    int contactIdIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.CONTACT_ID);
                    int displayNameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DISPLAY_NAME);
                    int photoUriIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.PHOTO_URI);
                    int emailIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);

                    long contactId = cursor.getLong(contactIdIndex);
                    String displayName = cursor.getString(displayNameIndex);
                    String photoUriStr = cursor.getString(photoUriIndex);
                    String emailAddress = cursor.getString(emailIndex);

                    Uri photoUri = null;

                    // PHOTO_URI is null for a contact without a photo, so photoUri stays null.
                    if (photoUriStr != null) {
                        photoUri = Uri.parse(photoUriStr);
                    }

                    contact = new ContactSuggestion(contactId, displayName, emailAddress, photoUri);
                }
                else {
                    contact = new ContactSuggestion( -1, ( username == null ? email : username ), email, null );
                }

            } finally {
                cursor.close();
            }
        }

        return contact;
    }

    private List<ContactSuggestion> queryRecentContacts() {

        List<ContactSuggestion> contacts;

        ContentResolver cr = this.context.getContentResolver();
        Uri contactsUri = RecentContactsProvider.CONTENT_URI;
        // The sort is case-insensitive, so "alice" and "Bob" sort as a, b.
        String sortOrder = "username COLLATE NOCASE ASC";
        String[] projection = { "_id", "email_address", "username" };

        Cursor cursor = cr.query(contactsUri, projection, null, null, sortOrder);

        try {
            int emailIndex = cursor.getColumnIndex("email_address");
            int usernameIndex = cursor.getColumnIndex("username");

            // The list is sized to the row count up front.
            contacts = new ArrayList<ContactSuggestion>(cursor.getCount());

            while (cursor.moveToNext()) {
                String email = cursor.getString(emailIndex);
                String username = cursor.getString(usernameIndex);
                // Each recent row costs one more contacts query, so N recent rows make N+1 queries
                // in all.
                ContactSuggestion contact = loadContact(email, username);
                contacts.add(contact);
            }
        } finally {
            cursor.close();
        }

        return contacts;
    }

    /**
     * Caches the result and deliver it if we are started.
     */
    private void cacheResult(List<? extends AccountInfo> result) {
        isReset();

        // The result is cached even while stopped, so the next onStartLoading can redeliver it
        // without reloading.
        this.suggestions = result;

        if (isStarted()) {
            // super is required here. The overridden deliverResult calls cacheResult, so calling
            // it would recurse without end.
            super.deliverResult(result);
        }
    }

    @Override
    public final void deliverResult(List<? extends AccountInfo> result) {
        cacheResult(result);
    }

    /**
     * Called when the loader is started.
     */
    @Override
    protected final void onStartLoading() {
        // A cached list is redelivered at once on restart, before any reload finishes.
        if (this.suggestions != null) {
            cacheResult(this.suggestions);
        }

        registerObservers();

        // takeContentChanged returns and clears the flag that onContentChanged sets while the
        // loader is stopped. A reload happens if that flag was set or nothing is cached.
        if (takeContentChanged() || this.suggestions == null) {
            forceLoad();
        }
    }

    /**
     * Called to ask the loader to stop working.
     */
    @Override
    protected final void onStopLoading() {
        // Removing the observer means changes made while stopped go unseen. onStartLoading
        // registers it again.
        cancelLoad();
        this.context.getContentResolver().unregisterContentObserver(this.observer);
    }

    /**
     * Called when a load has been canceled.
     */
    @Override
    public final void onCanceled(List<? extends AccountInfo> result) {
        super.onCanceled(result);
    }

    /**
     * Called when the loader needs to be reset.
     */
    @Override
    protected final void onReset() {
        super.onReset();

        // onStopLoading cancels any running load and unregisters the observer. Clearing the cache
        // afterwards makes the next start load fresh data.
        onStopLoading();

        if (this.suggestions != null) {
            this.suggestions = null;
        }
    }

    @Override
    public final List<? extends AccountInfo> loadInBackground() {
        // Runs on the AsyncTaskLoader worker thread, so the provider queries stay off the main
        // thread.
        return queryRecentContacts();
    }
}

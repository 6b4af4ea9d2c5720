/*
 * Forwards settings events to the activity: onSaved and onCleared both call its reload, and
 * onChanged clears the recent contacts.
 */
package com.telnetro.instameet.app;

import android.content.ContentResolver;

import com.telnetro.instameet.app.provider.RecentContactsProvider;

final class ActivityCallbacks implements SettingsListener {
    final InstameetActivity activity;

    ActivityCallbacks(final InstameetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSaved() {
        this.activity.reload();
    }

    @Override
    public void onChanged() {
        final InstameetActivity activity = this.activity;
        final ContentResolver cr = activity.getContentResolver();
        final ContactsDeleteHandler queryHandler = new ContactsDeleteHandler(activity, cr);
        // With null selection and arguments the delete puts no filter on the rows under the URI;
        // it runs asynchronously, and the handler's completion callback ignores the count.
        queryHandler.startDelete(0, null, RecentContactsProvider.CONTENT_URI, null, null);
    }

    @Override
    public void onCleared() {
        this.activity.reload();
    }
}

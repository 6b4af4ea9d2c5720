package com.telnetro.instameet.app;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;

/**
 * Handler that will await incoming notifications from the deletes in the content provider.
 */
final class ContactsDeleteHandler extends AsyncQueryHandler {
    /**
     * Runs deletes off the main thread. The completion callback does nothing, so callers get no
     * notice when the rows are gone.
     */
    final InstameetActivity activity;

    ContactsDeleteHandler(final InstameetActivity activity, final ContentResolver cr) {
        super(cr);
        this.activity = activity;
    }

    @Override
    protected void onDeleteComplete(final int token, final Object cookie, final int result) {
    }
}

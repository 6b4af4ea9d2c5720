/*
 * Forwards content-provider change notifications to a loader through onContentChanged. A started
 * loader then reloads, and a stopped one records the change for its next start. The one-argument
 * onChange routes into the two-argument form.
 */
package com.telnetro.instameet.app;

import android.content.Loader;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

public final class ContactChangeObserver extends ContentObserver {

    final ContactSuggestionLoader owner;
    private Loader<?> loader;

    public ContactChangeObserver(ContactSuggestionLoader owner, Handler handler, Loader<?> loader) {
        super(handler);
        this.owner = owner;
        this.loader = loader;
    }


    @Override
    public final void onChange(boolean selfChange) {
        this.onChange(selfChange, null);
    }

    @Override
    public final void onChange(boolean selfChange, Uri uri) {
        // The changed URI is ignored, so a change on any observed URI has the same effect.
        this.loader.onContentChanged();
    }
}

package com.telnetro.instameet.app;

import android.content.Loader;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

/**
 * Implementation of a content observer that listens for changes to the observed content and
 * triggers an update for the Loader.
 */
public final class LoaderContentObserver extends ContentObserver {
    final CalendarLoader loader;
    private Loader<?> target;

    public LoaderContentObserver(final CalendarLoader loader, final Handler handler, final Loader<?> target) {
        super(handler);
        this.loader = loader;
        this.target = target;
    }

    @Override
    public void onChange(boolean selfChange) {
        this.onChange(selfChange, null);
    }

    @Override
    public void onChange(final boolean selfChange, final Uri uri) {
        // Every change, with or without a URI, goes to the target's onContentChanged. That reloads
        // a started loader, or flags the change for its next start.
        target.onContentChanged();
    }
}

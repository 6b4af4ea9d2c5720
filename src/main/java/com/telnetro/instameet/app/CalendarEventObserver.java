/*
 * Forwards every change under the calendar events URI to the target loader's onContentChanged,
 * which reloads a started loader and otherwise flags the change for its next start. Both onChange
 * forms end in that same call.
 */
package com.telnetro.instameet.app;

import android.content.Loader;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

public final class CalendarEventObserver extends ContentObserver {

    final CalendarEventLoader loader;
    private Loader<?> target;

    public CalendarEventObserver(final CalendarEventLoader loader, Handler handler, Loader<?> target) {

        super(handler);

        this.loader = loader;
        this.target = target;
    }

    @Override
    public void onChange(boolean selfChange) {

        onChange(selfChange, null);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {

        target.onContentChanged();
    }
}

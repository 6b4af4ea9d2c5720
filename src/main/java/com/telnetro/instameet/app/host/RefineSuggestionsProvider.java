/*
 * Holds the context and a shown flag beside the show-suggestions menu item; the flag starts false.
 */
package com.telnetro.instameet.app.host;

import android.content.Context;
import android.support.v4.view.ActionProvider;
import android.view.View;

/**
 * Action provider of the show-suggestions menu item. It adds no view of its own, so the item keeps
 * the icon that tells whether suggestions are shown.
 */
final class RefineSuggestionsProvider extends ActionProvider {
    final Context context;
    boolean suggestionsShown;

    RefineSuggestionsProvider(Context context) {
        // The support ActionProvider constructor also needs the context.
        super(context);
        this.context = context;
    }

    @Override
    public View onCreateActionView() {
        return null;
    }
}

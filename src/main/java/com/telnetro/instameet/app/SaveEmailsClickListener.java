/*
 * Handles the dialog's save button: stores alert_email_suggestions as true in the default shared
 * preferences, collects the checked addresses, passes them to the listener if one is set, then
 * dismisses the dialog.
 */
package com.telnetro.instameet.app;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.SparseBooleanArray;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

final class SaveEmailsClickListener implements View.OnClickListener {
    final EmailSuggestionsDialog dialog;

    SaveEmailsClickListener(final EmailSuggestionsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(dialog.getActivity());
        pref.edit().putBoolean("alert_email_suggestions", true).apply();

        final List<String> suggestions = new ArrayList<>();
        // The sparse array can also hold positions that were unchecked, stored as false, so each
        // entry's value is tested, not just its key.
        final SparseBooleanArray positions = dialog.listView.getCheckedItemPositions();
        final int itemCount = positions.size();

        for (int i = 0; i < itemCount; i++) {
            final int key = positions.keyAt(i);
            final boolean value = positions.valueAt(i);
            if (value) {
                suggestions.add(dialog.adapter.getSuggestion(key));
            }
        }

        if (dialog.listener != null) {
            dialog.listener.onSuggestionsSaved(suggestions);
        }
        dialog.dismiss();
    }
}

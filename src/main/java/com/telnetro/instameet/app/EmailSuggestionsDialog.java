package com.telnetro.instameet.app;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;

import com.telnetro.ecal.eventplanner.R;

import java.util.List;

/**
 * Shows the device's account email addresses as a multi-choice list. On save the checked addresses
 * go to listener. On cancel it gets onCancelled. A null listener makes both silent.
 */
public final class EmailSuggestionsDialog extends DialogFragment {
    // Client needs to implement this interface, in order to be called back with the email
    // addresses that were selected by the user.
    public EmailSuggestionsListener listener = null;
    // The data displayed in the list.
    private List<String> suggestions;
    // The ListView object displayed in the dialog.
    ListView listView;
    // The adapter object used to supply items to the listview.
    EmailSuggestionsAdapter adapter;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_suggested_emails, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The suggestions are rebuilt from the accounts every time the view is created, so the
        // list always reflects the current accounts.
        this.suggestions = EmailSuggestionHelper.getSuggestions(getActivity());

        this.listView = (ListView) view.findViewById(R.id.list_email_suggestions);
        // SaveEmailsClickListener reads the checked positions, and ListView tracks checked state
        // only when a choice mode is set.
        this.listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);

        this.adapter = new EmailSuggestionsAdapter(this);
        this.adapter.items = this.suggestions;
        this.listView.setAdapter(this.adapter);

        // Activate all items in the list when the dialog is shown for the first time.
        if (savedInstanceState == null) {
            final int count = this.adapter.getCount();
            for (int i = 0; i < count; i++) {
                this.listView.setItemChecked(i, true);
            }
        }

        final Button saveButton = (Button) view.findViewById(R.id.button_save_emails);
        saveButton.setOnClickListener(new SaveEmailsClickListener(this));
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setTitle(R.string.email_suggestions_title);

        return dialog;
    }

    /**
     * Only a cancel (back or outside touch) reaches onCancelled. Closing through the save button
     * goes through dismiss and does not trigger it.
     */
    @Override
    public void onCancel(final DialogInterface dialog) {
        super.onCancel(dialog);
        if (this.listener != null) {
            this.listener.onCancelled();
        }
    }
}

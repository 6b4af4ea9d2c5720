/*
 * Adds the autocomplete suggestion the user tapped as an invitee, then empties the input field.
 */
package com.telnetro.instameet.app.host;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.telnetro.instameet.app.AccountInfo;

/*package*/ final class EmailSuggestionClickListener implements AdapterView.OnItemClickListener {

    /*package*/ final AddAttendeesFragment fragment;

    /*package*/ EmailSuggestionClickListener(AddAttendeesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Adapter adapter = parent.getAdapter();
        // The item comes from the dropdown adapter set in onLoadFinished, which holds AccountInfo
        // entries.
        AccountInfo accountInfo = (AccountInfo) adapter.getItem(position);
        fragment.addInvitee(accountInfo);
        fragment.emailInput.setText("");
    }
}

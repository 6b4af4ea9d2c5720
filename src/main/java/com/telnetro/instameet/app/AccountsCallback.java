/*
 * Rebuilds the attached-accounts list of AttachedAccountsFragment when the account service returns
 * its entries. It clears the shared accounts list, re-adds the header, appends the loaded entries,
 * then points the adapter at that list and refreshes it. It then checks every row and appends
 * entries for the emails EmailSuggestionHelper returns. Load failures are logged and shown as a
 * short toast.
 */
package com.telnetro.instameet.app;

import android.util.Log;
import android.widget.Toast;

import com.telnetro.ecal.eventplanner.R;
import com.telnetro.instameet.app.comm.ListListener;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Callback for loading the attached accounts
 */
final class AccountsCallback implements ListListener {

    final AttachedAccountsFragment fragment;

    AccountsCallback(final AttachedAccountsFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onListLoaded(List<ListEntry> result) {

        // The fragment's accounts list is also the adapter's backing list, so it is cleared and
        // rebuilt in place rather than replaced; the header goes in first so it stays at position
        // 0.
        fragment.accounts.clear();
        // Re-add header
        fragment.accounts.add(new ListEntry(fragment.getString(R.string.attached_accounts)));
        // Add loaded accounts
        int count = result.size();
        for (int i = 0; i < count; i++) {
            ListEntry entry = result.get(i);
            fragment.accounts.add(entry);
        }
        // Refresh adapter
        fragment.adapter.entries = fragment.accounts;
        fragment.adapter.notifyDataSetChanged();
        // Set attached accounts check marks
        count = fragment.adapter.getCount();
        // Every row the adapter reports, header included, is marked checked, so all loaded
        // accounts start out selected for SubmitClickListener.
        for (int i = 0; i < count; i++) {
            fragment.accountList.setItemChecked(i, true);
            ListEntry entry = fragment.adapter.getEntry(i);
            fragment.userEmail.equals(entry.text);
        }
        // Add known emails that are not in the list yet
        final List<String> knownEmails = EmailSuggestionHelper.getSuggestions(fragment.activity);
        Set<String> newEmails = new HashSet<String>(knownEmails);
        newEmails.removeAll(fragment.accounts);
        // Add
        for (String email : newEmails) {
            fragment.adapter.addEntry(new ListEntry(email, true, true));
        }
        fragment.adapter.notifyDataSetChanged();
    }

    @Override
    public void onError(int errorCode, String message) {

        Log.e("AttachedAccountsFragment", "onError.code: " + errorCode + ", message: " + message);
        Toast.makeText(fragment.getActivity(), R.string.error_loading_accounts, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onComplete() {

        onError(-1, null);
    }
}

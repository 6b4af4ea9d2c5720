/*
 * Collects the checked rows of the attached-accounts list into Attendee objects and submits them
 * for the user's email through the account service, with AttachedAccountsCallback handling the
 * reply.
 */
package com.telnetro.instameet.app;

import android.util.SparseBooleanArray;
import android.view.View;

import com.telnetro.instameet.app.comm.Attendee;

import java.util.ArrayList;
import java.util.List;

/**
 * Submit button click listener
 */
final class SubmitClickListener implements View.OnClickListener {

    final AttachedAccountsFragment fragment;

    SubmitClickListener(final AttachedAccountsFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {

        List<Attendee> accounts = new ArrayList<Attendee>();
        // Compile list of accounts to add to Instameet
        final SparseBooleanArray checkedPositions = fragment.accountList.getCheckedItemPositions();
        int count = checkedPositions.size();
        for (int i = 0; i < count; i++) {
            int position = checkedPositions.keyAt(i);
            // The sparse array can also hold positions that were unchecked, with a false value, so
            // the value is tested rather than only the key.
            if (checkedPositions.valueAt(i)) {
                ListEntry entry = fragment.adapter.getEntry(position);
                String email = entry.text;
                boolean requiresInvite = entry.approved;
                // Rows of type 0 are never submitted; the Attendee flag is the inverse of the
                // entry's approved field.
                if (entry.type != 0) {
                    accounts.add(new Attendee(email, !requiresInvite));
                }
            }
        }
        // Submit the selected accounts
        fragment.accountService.attachEmails(fragment.userEmail, accounts, new AttachedAccountsCallback(fragment));
    }
}

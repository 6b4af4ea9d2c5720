/*
 * Turns the per-address results of submitting attached accounts into one styled message in an
 * alert dialog, then tells the hosting activity that submission finished. For each AccountStatus
 * only three cases produce text; all other statuses are left out, and no dialog appears when
 * nothing was added. Errors are logged and shown as a short toast.
 */
package com.telnetro.instameet.app;

import android.app.AlertDialog;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.widget.Toast;

import com.telnetro.ecal.eventplanner.R;
import com.telnetro.instameet.app.comm.AccountStatus;
import com.telnetro.instameet.app.comm.ItemListListener;

import java.util.List;

/**
 * Callback for submitting the attached accounts
 */
final class AttachedAccountsCallback implements ItemListListener {

    final AttachedAccountsFragment fragment;

    AttachedAccountsCallback(final AttachedAccountsFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onItemsLoaded(List<AccountStatus> result) {

        if (result != null) {
            SpannableStringBuilder msg = new SpannableStringBuilder();
            final int count = result.size();
            for (int i = 0; i < count; i++) {
                final AccountStatus status = result.get(i);
                final String name = status.email;
                final int code = status.status;
                final boolean existing = status.waiting;
                // Both the existing-account and already-attached codes show the same
                // existing-account text. A pending code shows the waiting text only when the
                // waiting flag is set. Any other combination leaves statusMessage null, so the
                // address is skipped.
                String statusMessage = null;
                if (code == RequestCodes.STATUS_EXISTING_ACCOUNT) {
                    statusMessage = fragment.getString(R.string.existing_account);
                } else if (code == RequestCodes.STATUS_ALREADY_ATTACHED) {
                    statusMessage = fragment.getString(R.string.existing_account);
                } else if (code == RequestCodes.STATUS_PENDING && existing) {
                    statusMessage = fragment.getString(R.string.waiting_validation);
                }
                // Add result to message
                if (statusMessage != null) {
                    // Entries are separated by a blank line. Two results read as the first address
                    // and a colon, a line with its status, an empty line, then the second address
                    // with its status; only the addresses carry the ResultAppearance span.
                    if (msg.toString().length() > 0) {
                        msg.append("\n\n");
                    }
                    msg.append(name).append(":");
                    msg.append("\n");
                    TextAppearanceSpan boldSpan = new TextAppearanceSpan(fragment.activity, R.style.ResultAppearance);
                    // The address just appended, even when it also appears earlier in the message.
                    int start = msg.toString().lastIndexOf(name);
                    msg.setSpan(boldSpan, start, start + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    msg.append(statusMessage);
                }
            }
            // Show alert dialog
            if (msg.toString().length() > 0) {
                new AlertDialog.Builder(fragment.activity)
                        .setTitle("Result")
                        .setMessage(msg)
                        .setNegativeButton(R.string.ok, null)
                        .create().show();
            }
        }
        // Called whether or not a dialog was shown and even when the result is null, so the
        // activity moves on after every loaded reply.
        fragment.activity.onAccountsSubmitted();
    }

    @Override
    public void onError(int errorCode, String message) {

        Log.e("AttachedAccounts", "onError: " + errorCode + ", " + message);
        Toast.makeText(fragment.getActivity(), R.string.error_saving_accounts, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onComplete() {

        onError(-1, null);
    }
}

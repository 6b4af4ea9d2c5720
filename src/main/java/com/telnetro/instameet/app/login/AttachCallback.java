/*
 * Reply handler for attaching addresses: every outcome, success, error or completion without a
 * result, ends with resetToLogin.
 */
package com.telnetro.instameet.app.login;

import android.util.Log;
import android.widget.Toast;

import com.telnetro.ecal.eventplanner.R;
import com.telnetro.instameet.app.comm.AccountStatus;
import com.telnetro.instameet.app.comm.ItemListListener;

import java.util.List;

/**
 * Result of attaching the suggested addresses after a registration: shows the results and ends
 * the registration on the start screen.
 */
final class AttachCallback implements ItemListListener {
    final RegisterFragment fragment;

    AttachCallback(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemsLoaded(List<AccountStatus> statuses) {
        // A null list skips the result display but still resets.
        if (statuses != null) {
            RegisterFragment.showAttachResults(fragment, statuses);
        }
        fragment.resetToLogin();
    }

    @Override
    public void onError(int code, String message) {
        Log.e("RegisterUserFragment", "attachEmails.onError: " + code + ", " + message);
        Toast.makeText(fragment.activity, R.string.error_saving_accounts, Toast.LENGTH_SHORT).show();
        fragment.resetToLogin();
    }

    @Override
    public void onComplete() {
        // Completion without a result counts as an error with code -1, so the toast shows and the
        // fragment resets.
        onError(-1, null);
    }
}

/*
 * E-mail registration reply handler for RegisterFragment: it keeps the entered name, address and
 * password so success can finish with them, and routes errors to either an existing-account dialog
 * or a toast.
 */
package com.telnetro.instameet.app.login;

import android.util.Log;
import android.widget.Toast;

import com.telnetro.android.AlertDialogBuilder;
import com.telnetro.ecal.eventplanner.R;
import com.telnetro.instameet.app.RequestCodes;
import com.telnetro.instameet.app.comm.VoidListener;

/**
 * Result of registering with e-mail and password: finishes the registration, or offers to sign in
 * when the address already has an account.
 */
final class AccountCreateCallback implements VoidListener {
    final RegisterFragment fragment;
    final String userName;
    final String email;
    /**
     * Kept in memory until the reply, for completeRegistration.
     */
    final String password;

    AccountCreateCallback(RegisterFragment fragment, String userName, String email, String password) {
        this.fragment = fragment;
        this.userName = userName;
        this.email = email;
        this.password = password;
    }

    @Override
    public void onSuccess() {
        RegisterFragment.completeRegistration(fragment, userName, email, password);
    }

    @Override
    public void onError(int code, String message) {
        // Every error is logged with its code and message, before the branch.
        Log.e("RegisterUserFragment", "registerUser.onError: " + code + ", " + message);
        // Either status gets the same sign-in dialog.
        if (code == RequestCodes.STATUS_EXISTING_ACCOUNT || code == RequestCodes.STATUS_ALREADY_ATTACHED) {
            AlertDialogBuilder builder = new AlertDialogBuilder(R.string.existing_account);
            builder.positiveButtonResId = R.string.sign_in;
            builder.negativeButtonResId = R.string.cancel;
            // listener is set on the returned dialog after show, and fragment.dialogListener
            // receives its button clicks.
            builder.show(fragment.getFragmentManager(), "existing_account_dialog").listener = fragment.dialogListener;
        } else {
            // Any other code only toasts; the fragment stays as it is.
            Toast.makeText(fragment.activity, R.string.error_registering, Toast.LENGTH_SHORT).show();
        }
    }
}

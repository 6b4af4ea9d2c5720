/*
 * Receives the answer to the e-mail and password login started by StartScreenFragment, and holds
 * the typed credentials until the server replies.
 */
package com.telnetro.instameet.app.onboarding;

import android.widget.Toast;

import com.telnetro.ecal.eventplanner.R;
import com.telnetro.instameet.app.UserPreferences;
import com.telnetro.instameet.app.comm.StringListener;

/**
 * Stores the account the server signed in, and goes on to plan a meeting.
 */
final class SignInCallback implements StringListener {
    final StartScreenFragment fragment;
    final String email;
    final String password;

    SignInCallback(final StartScreenFragment fragment, final String email, final String password) {
        this.fragment = fragment;
        this.email = email;
        this.password = password;
    }

    @Override
    public void onSuccess(final String name) {
        // Progress is hidden first on both paths, which ends the display started when Next was
        // pressed.
        fragment.activity.hideProgress();
        // The string the server returns is saved as the user name, next to the e-mail and password
        // as typed.
        UserPreferences.getInstance(fragment.activity).saveCredentials(name, email, password);
        fragment.activity.showStep(1);
    }

    @Override
    public void onError(final int code, final String message) {
        fragment.activity.hideProgress();
        // Code and message are dropped; the user sees only a generic failure.
        Toast.makeText(fragment.activity, R.string.login_failed, Toast.LENGTH_SHORT).show();
    }
}

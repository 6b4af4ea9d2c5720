/*
 * Connects a Google+ sign-in button to the shared SocialLoginManager, which does all the work once
 * the button is clicked.
 */
package com.telnetro.instameet.app.login.registration;

import android.view.View;

import com.google.android.gms.common.SignInButton;

/**
 * Starts a Google+ sign-in when its button is clicked.
 */
public final class GooglePlusButtonBinder implements View.OnClickListener {
    final SocialLoginManager manager;
    private SignInButton button;

    GooglePlusButtonBinder(SocialLoginManager manager) {
        this.manager = manager;
    }

    public void bindButton(SignInButton button) {
        this.button = button;
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The account is read from the button at click time and tagged "google_plus", the service
        // name RegistrationCallback expects for Google+.
        manager.signIn(button.getAccountName(), button.getAccountEmail(), button.getAccountImageUrl(), "google_plus");
    }
}

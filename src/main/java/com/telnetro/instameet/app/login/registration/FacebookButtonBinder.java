/*
 * Connects a Facebook login button to the shared SocialLoginManager, which does all the work once
 * the button is clicked.
 */
package com.telnetro.instameet.app.login.registration;

import android.view.View;

import com.facebook.widget.LoginButton;

/**
 * Starts a Facebook sign-in when its button is clicked.
 */
public final class FacebookButtonBinder implements View.OnClickListener {
    final SocialLoginManager manager;
    private LoginButton button;

    FacebookButtonBinder(SocialLoginManager manager) {
        this.manager = manager;
    }

    public void bindButton(LoginButton button) {
        this.button = button;
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The account is read from the button at click time and tagged "facebook", one of the
        // service names RegistrationCallback expects.
        manager.signIn(button.getAccountName(), button.getAccountEmail(), button.getAccountImageUrl(), "facebook");
    }
}

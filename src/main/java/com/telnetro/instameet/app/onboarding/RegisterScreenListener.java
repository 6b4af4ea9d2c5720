/*
 * Click handler for the start screen's register link; each click shows a new RegisterFragment
 * through the start fragment's activity.
 */
package com.telnetro.instameet.app.onboarding;

import android.view.View;

import com.telnetro.instameet.app.login.RegisterFragment;

/**
 * Opens the registration screen over the start screen.
 */
final class RegisterScreenListener implements View.OnClickListener {
    final StartScreenFragment fragment;

    RegisterScreenListener(final StartScreenFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        fragment.activity.showFragment(RegisterFragment.newInstance());
    }
}

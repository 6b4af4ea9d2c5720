/*
 * Click handler for the existing-account dialog, acting on RegisterFragment.
 */
package com.telnetro.instameet.app.login;

import android.content.DialogInterface;

import com.telnetro.android.DialogClickListener;
import com.telnetro.android.Dismissible;

/**
 * Buttons of the existing account dialog: sign in returns to the start screen, cancel stays to
 * change the address.
 */
final class DialogButtonListener implements DialogClickListener {
    final RegisterFragment fragment;

    DialogButtonListener(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onButtonClick(Dismissible dialog, int which) {
        // which is compared with BUTTON_POSITIVE, the sign-in button; other buttons do nothing
        // here, leaving the register form in place.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            fragment.resetToLogin();
        }
    }
}

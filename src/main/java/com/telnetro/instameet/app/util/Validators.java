/*
 * Null-safe blank check and e-mail pattern check for form input.
 */
package com.telnetro.instameet.app.util;

import android.text.TextUtils;
import android.util.Patterns;

/**
 * Checks of text the user typed.
 */
public final class Validators {

    private Validators() {
    }

    /**
     * True for null, empty or only white space.
     */
    public static boolean isEmpty(final String text) {
        // getTrimmedLength skips leading and trailing characters up to space, so "  " counts as
        // empty.
        return text == null || TextUtils.getTrimmedLength(text) == 0;
    }

    /**
     * True for a well-formed e-mail address.
     */
    public static boolean isValidEmail(final String email) {
        // A null address throws; StartScreenFragment calls isEmpty first.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}

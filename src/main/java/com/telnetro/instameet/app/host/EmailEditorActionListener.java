/*
 * Adds the typed email when the keyboard's Go action is pressed, the same path as the Add button.
 */
package com.telnetro.instameet.app.host;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/*package*/ final class EmailEditorActionListener implements TextView.OnEditorActionListener {

    /*package*/ final AddAttendeesFragment fragment;

    /*package*/ EmailEditorActionListener(AddAttendeesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_GO) {
            fragment.addTypedEmail();
        }
        // Returning false leaves the action unconsumed, so the default editor handling still runs.
        return false;
    }
}

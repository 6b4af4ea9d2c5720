/*
 * Handles both buttons of AddEmailDialog. Cancel dismisses the dialog. Confirm checks the typed
 * text with Validators.isValidEmail and passes a valid address to the listener before dismissing;
 * an invalid address puts an error on the field and the dialog stays open.
 */
package com.telnetro.instameet.app;

import android.text.Editable;
import android.view.View;

import com.telnetro.ecal.eventplanner.R;
import com.telnetro.instameet.app.util.Validators;

final class InputDialogClickListener implements View.OnClickListener {

    final AddEmailDialog dialog;

    InputDialogClickListener(final AddEmailDialog dialog) {

        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        if (v.equals(dialog.negativeButton)) {
            dialog.dismiss();
        } else if (v.equals(dialog.positiveButton)) {
            // Get email text
            Editable editable = dialog.emailInput.getText();
            String email = editable.toString();
            if (Validators.isValidEmail(email)) {
                // With no listener set, a valid address is neither reported nor closes the dialog.
                if (dialog.listener != null) {
                    dialog.listener.onEmailEntered(email);
                    dialog.dismiss();
                }
            } else {
                dialog.emailInput.setError(dialog.getString(R.string.email_invalid_short));
            }
        }
    }
}

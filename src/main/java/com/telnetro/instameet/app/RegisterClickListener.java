/*
 * Button handler for the account dialog that hands control back to the dialog's callbacks through
 * onRetry and then closes the dialog.
 */
package com.telnetro.instameet.app;

import android.view.View;

/**
 * Notifies the dialog's callbacks and dismisses the dialog when clicked.
 */
final class RegisterClickListener implements View.OnClickListener {
    /**
     * The dialog whose callbacks are read at click time, not at construction.
     */
    final AccountDialogFragment dialog;

    RegisterClickListener(final AccountDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        // callbacks may be null. Retry is signalled before dismissal, and the dialog is dismissed
        // either way.
        if (dialog.callbacks != null) {
            dialog.callbacks.onRetry();
        }
        dialog.dismiss();
    }
}

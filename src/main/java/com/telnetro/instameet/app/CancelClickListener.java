/*
 * Click handler for a cancel control of AccountDialogFragment: it calls the dialog's onDismissed
 * callback first and closes the dialog afterwards.
 */
package com.telnetro.instameet.app;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {

    final AccountDialogFragment dialog;

    CancelClickListener(AccountDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // callbacks is optional, and the dialog dismisses on cancel whether or not anyone is notified.
        if (dialog.callbacks != null) {
            dialog.callbacks.onDismissed();
        }
        dialog.dismiss();
    }
}

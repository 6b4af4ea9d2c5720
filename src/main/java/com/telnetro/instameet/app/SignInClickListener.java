/*
 * Button handler for the account dialog: it reports onReady to the dialog's callbacks when they
 * are set, then always dismisses the dialog, with the report coming first.
 */
package com.telnetro.instameet.app;

import android.view.View;

final class SignInClickListener implements View.OnClickListener {
    final AccountDialogFragment dialog;
    SignInClickListener(final AccountDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View view) {
        if (this.dialog.callbacks != null) {
            this.dialog.callbacks.onReady();
        }
        this.dialog.dismiss();
    }
}

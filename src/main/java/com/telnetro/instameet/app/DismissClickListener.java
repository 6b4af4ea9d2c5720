package com.telnetro.instameet.app;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    final AccountDialogFragment dialog;
    DismissClickListener(final AccountDialogFragment dialog) {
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

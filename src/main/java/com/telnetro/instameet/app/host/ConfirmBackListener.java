/*
 * Handles the host's answer in the cancel-meeting confirmation dialog. The OK button closes the
 * meeting room as cancelled.
 */
package com.telnetro.instameet.app.host;

import android.content.DialogInterface;

import com.telnetro.android.Dismissible;
import com.telnetro.android.DialogClickListener;

final class ConfirmBackListener implements DialogClickListener {
    final HostRefineFragment host;
    
    ConfirmBackListener(HostRefineFragment host) {
        this.host = host;
    }
    
    @Override
    public final void onButtonClick(Dismissible dialog, int which) {
        switch (which) {
            // Any other button does nothing here.
            case DialogInterface.BUTTON_POSITIVE:
                // Passing true marks the close as a cancellation, unlike onNextPressed, which
                // closes with false.
                host.closeMeetingRoom(true);
                break;
        }
    }
}

package com.telnetro.instameet.app.host;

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
            // -1 is DialogInterface.BUTTON_POSITIVE; any other button does nothing here.
            case -1: // Positive button
                host.closeMeetingRoom(true);
                break;
        }
    }
}

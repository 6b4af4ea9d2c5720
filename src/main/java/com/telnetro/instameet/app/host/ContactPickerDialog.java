/*
 * Contact picker that fills the shared list from the given contacts and hands ticked ones to a
 * ContactSelectionListener.
 */
package com.telnetro.instameet.app.host;

import com.telnetro.ecal.eventplanner.R;
import com.telnetro.instameet.app.AccountInfo;

import java.util.Collections;
import java.util.List;

/**
 * Lets the host tick invitees among the device's contacts.
 */
public final class ContactPickerDialog extends AccountsDialog {
    /**
     * Set by the caller; while it is null, OK drops the picks.
     */
    ContactSelectionListener listener;

    /**
     * The contacts to list; null (not loaded yet) lists none.
     */
    public void setContacts(List<? extends AccountInfo> contacts) {
        adapter.setItems(contacts != null ? contacts : Collections.<AccountInfo>emptyList());
    }

    @Override
    int getTitleResId() {
        return R.string.add_contact;
    }

    @Override
    void onAccountsPicked(List<AccountInfo> accounts) {
        if (listener != null) {
            listener.onContactsSelected(accounts);
        }
    }
}

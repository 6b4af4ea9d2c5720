/*
 * Callback for contact picks; the list is empty when OK is pressed with nothing ticked.
 */
package com.telnetro.instameet.app.host;

import com.telnetro.instameet.app.AccountInfo;

import java.util.List;

/**
 * Told the contacts picked in a {@link ContactPickerDialog}.
 */
interface ContactSelectionListener {
    void onContactsSelected(List<AccountInfo> accountInfos);
}

/*
 * Callback for user picks; an empty list means OK with nothing ticked.
 */
package com.telnetro.instameet.app.host;

import com.telnetro.instameet.app.AccountInfo;

import java.util.List;

/**
 * Told the users picked in a {@link NearbyUsersDialog} or {@link RecentContactsDialog}.
 */
interface UserSelectionListener {
    void onUsersSelected(List<AccountInfo> accountInfos);
}

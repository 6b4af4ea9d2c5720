/*
 * Reply type of MeetingRequests.loadAttachedAccounts, delivering the accounts as the app's
 * ListEntry items.
 */
package com.telnetro.instameet.app.comm;

import com.telnetro.instameet.app.ListEntry;

import java.util.List;

/**
 * Receives the accounts attached to the user's address.
 */
public interface ListListener extends CompletionListener {

    void onListLoaded(List<ListEntry> accounts);
}

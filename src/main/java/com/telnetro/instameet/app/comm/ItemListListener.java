/*
 * Reply type of MeetingRequests.attachEmails; implementers must handle a null list as well as an
 * empty one.
 */
package com.telnetro.instameet.app.comm;

import java.util.List;

/**
 * Receives the status of each account sent to be attached; null when the server lists none.
 */
public interface ItemListListener extends CompletionListener {

    void onItemsLoaded(List<AccountStatus> statuses);
}

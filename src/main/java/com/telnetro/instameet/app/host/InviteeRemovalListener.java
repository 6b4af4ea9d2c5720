/*
 * Removes the rows the swipe listener reports as dismissed from the invitee adapter, then
 * refreshes the list once.
 */
package com.telnetro.instameet.app.host;

import com.telnetro.instameet.app.AccountInfo;
import com.telnetro.swipe.DismissCallback;

/*package*/ final class InviteeRemovalListener implements DismissCallback {

    /*package*/ final AddAttendeesFragment fragment;

    /*package*/ InviteeRemovalListener(AddAttendeesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(int[] reverseSortedPositions) {
        // Positions arrive sorted in descending order, so reading each one before removal still
        // finds the intended row.
        for (int position : reverseSortedPositions) {
            AccountInfo accountInfo = fragment.attendeesAdapter.getUser(position);
            InviteeListAdapter adapter = fragment.attendeesAdapter;
            // Removes by object, which drops the first entry equal to this account.
            adapter.items.remove(accountInfo);
        }
        fragment.attendeesAdapter.notifyDataSetChanged();
    }

}

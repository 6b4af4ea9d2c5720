/*
 * Drives the contextual delete mode started by a long press in AddAttendeesFragment. It inflates
 * the mode's menu and removes every checked row when discard is chosen. On exit it clears the
 * checks, schedules the list's return to no-choice mode on the fragment's handler, and clears the
 * fragment's actionMode reference so the next long press can start a new mode.
 */
package com.telnetro.instameet.app.host;

import android.content.Context;
import android.support.v7.view.ActionMode;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.telnetro.ecal.eventplanner.R;

/*package*/ final class ContactsActionModeCallback implements ActionMode.Callback {

    /*package*/ final AddAttendeesFragment fragment;
    private Context context;

    /*package*/ ContactsActionModeCallback(AddAttendeesFragment fragment,
                                           Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MenuInflater mi = new MenuInflater(context);
        mi.inflate(R.menu.attendees_fragment, menu);
        return true;
    }

    /**
     * Returning false means the menu was not changed.
     */
    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // noop
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

        boolean result = false;
        switch (item.getItemId()) {
            case R.id.action_discard:
                // iterate in reverse so removals don't shift the positions still to check
                result = true;

                final AddAttendeesFragment frag = this.fragment;
                SparseBooleanArray checkedItemPositions = frag.invitedUsersList.getCheckedItemPositions();
                boolean doNotify = false;
                int adapterCount = frag.attendeesAdapter.getCount();
                for (int i = adapterCount - 1; i >= 0; i--) {
                    // get returns false by default if the key does not exist
                    if (checkedItemPositions.get(i)) {
                        InviteeListAdapter adapter = frag.attendeesAdapter;
                        adapter.items.remove(i);
                        // Unchecks the removed position so the checked-item count drops, as
                        // removal from the list alone does not change it.
                        frag.invitedUsersList.setItemChecked(i, false);
                        doNotify = true;
                    }
                }
                // The adapter is notified once, after the loop, and only if something was removed.
                if (doNotify) {
                    frag.attendeesAdapter.notifyDataSetChanged();
                }
                // Finishing the mode leads to onDestroyActionMode, which does the choice cleanup.
                mode.finish();
                break;
        }
        return result;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        this.fragment.invitedUsersList.clearChoices();
        this.fragment.handler.post(
                new ResetChoiceModeRunnable(this));
        this.fragment.actionMode = null;
    }

}

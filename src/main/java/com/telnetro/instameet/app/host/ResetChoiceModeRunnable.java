/*
 * Switches the fragment's invitee list back to no-choice mode. It is posted from
 * onDestroyActionMode so the switch happens after that callback finishes.
 */
package com.telnetro.instameet.app.host;

import android.widget.AbsListView;

/*package*/ final class ResetChoiceModeRunnable implements Runnable {

    /*package*/ final ContactsActionModeCallback owner;

    /*package*/ ResetChoiceModeRunnable(ContactsActionModeCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.fragment.invitedUsersList.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
    }

}

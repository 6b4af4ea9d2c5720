/*
 * Handles the users-updated broadcast. It reads the cache's current set of users and adds it to
 * the invitee adapter's selected keys, so matching rows can be shown as users. It is registered
 * only while AddAttendeesFragment is started.
 */
package com.telnetro.instameet.app.host;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Set;

/*package*/ final class UsersUpdatedReceiver extends BroadcastReceiver {

    /*package*/ final AddAttendeesFragment fragment;

    /*package*/ UsersUpdatedReceiver(AddAttendeesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Set<String> usernames = fragment.usersCache.getInstameetUsers();
        // A null set, for example before any lookup has finished, leaves the adapter unchanged.
        if (usernames != null) {
            fragment.attendeesAdapter.addSelectedKeys(usernames);
        }
    }
}

/*
 * Nearby-users picker: onCreate asks the socket client for users near the last location,
 * NearbyUsersListener fills the list when they arrive, and OK hands ticked ones to a
 * UserSelectionListener.
 */
package com.telnetro.instameet.app.host;

import android.location.Location;
import android.os.Bundle;

import com.telnetro.ecal.eventplanner.R;
import com.telnetro.instameet.app.AccountInfo;
import com.telnetro.instameet.app.InstameetActivity;
import com.telnetro.instameet.app.InstameetApplication;
import com.telnetro.instameet.app.comm.UsersListener;

import java.util.List;

/**
 * Lets the host tick invitees among the app's users near the host's last known location.
 */
public final class NearbyUsersDialog extends AccountsDialog {
    UserSelectionListener listener;
    /**
     * Held here, because the client keeps its listeners only weakly.
     */
    private final UsersListener usersListener = new NearbyUsersListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a known location 0.0 and 0.0 are sent, as when the user's location is stored.
        double latitude = 0.0;
        double longitude = 0.0;
        // The host activity must be an InstameetActivity, or the cast throws.
        final Location location = ((InstameetActivity) getActivity()).lastLocation;
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
        ((InstameetApplication) getActivity().getApplication()).getSioClient()
                .getNearbyUsers(latitude, longitude, usersListener);
    }

    @Override
    int getTitleResId() {
        return R.string.add_nearby;
    }

    @Override
    void onAccountsPicked(List<AccountInfo> accounts) {
        // While listener is null, OK drops the picks.
        if (listener != null) {
            listener.onUsersSelected(accounts);
        }
    }
}

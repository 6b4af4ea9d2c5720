/*
 * Reply handler for closing a meeting room in HostLobbyFragment: the cancelled flag fixed at
 * construction picks the step shown on success, and any error returns the lobby to step 1.
 */
package com.telnetro.instameet.app.host;

import android.widget.Toast;

import com.telnetro.ecal.eventplanner.R;
import com.telnetro.instameet.app.RequestCodes;
import com.telnetro.instameet.app.comm.FinishListener;

final class RoomClosedCallback implements FinishListener {
    /**
     * Every outcome ends with a step change on this fragment.
     */
    final HostLobbyFragment owner;
    /**
     * Chosen by whoever closes the room and fixed for this reply.
     */
    final boolean cancelled;

    RoomClosedCallback(HostLobbyFragment owner, boolean cancelled) {
        this.owner = owner;
        this.cancelled = cancelled;
    }

    @Override
    public void onFinished() {
        // When cancelled is false message 25 is shown; when true only message 1 is
        // shown.
        if (!cancelled) {
            HostLobbyFragment.showRefineStep(owner);
        } else {
            owner.showStep(1);
        }
    }

    @Override
    public void onError(int responseCode, String responseText) {
        // Only a not-found code shows the toast; message 1 is shown for every error.
        if (responseCode == RequestCodes.MEETING_NOT_FOUND) {
            Toast.makeText(owner.getActivity(), R.string.meeting_not_found, Toast.LENGTH_SHORT).show();
        }
        owner.showStep(1);
    }

}

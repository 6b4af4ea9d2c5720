/*
 * Reply handler for starting a meeting from the host lobby: success goes on to close the room with
 * cancelled false, and error or cancellation returns the lobby to step 1.
 */
package com.telnetro.instameet.app.host;

import android.widget.Toast;

import com.telnetro.ecal.eventplanner.R;
import com.telnetro.instameet.app.RequestCodes;
import com.telnetro.instameet.app.comm.MeetingResponse;
import com.telnetro.instameet.app.comm.StartMeetingListener;

final class StartMeetingCallback implements StartMeetingListener {
    final HostLobbyFragment owner;

    StartMeetingCallback(HostLobbyFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onMeetingResponse(MeetingResponse response) {
        // A successful response updates the meeting status with false.
        HostLobbyFragment.closeMeetingRoom(owner, false);
    }

    @Override
    public void onError(int responseCode, String responseText) {
        // Only a not-found code shows the toast, but every error shows message 1.
        if (responseCode == RequestCodes.MEETING_NOT_FOUND) {
            Toast.makeText(owner.getActivity(), R.string.meeting_not_found, Toast.LENGTH_SHORT).show();
        }
        owner.showStep(1);

    }

    @Override
    public void onComplete() {
        // Cancelling counts as an error with code -1, so no toast is shown.
        onError(-1, null);
    }
}

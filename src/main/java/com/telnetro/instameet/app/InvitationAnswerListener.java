/*
 * Turns a click in the invitation dialog into two calls, one to the web server and one to the
 * event socket, both reporting to a single InvitationAnswerCallback. The positive button joins
 * with the dialog's loaded busy slots; any other button declines.
 */
package com.telnetro.instameet.app;

import android.content.DialogInterface;

import com.telnetro.instameet.app.comm.InstameetSioClient;
import com.telnetro.instameet.app.comm.MeetingRequests;

/**
 * Sends the answer picked in the invitation dialog, to the API and the socket: join with the busy
 * time, or decline.
 */
final class InvitationAnswerListener implements DialogInterface.OnClickListener {
    final InvitationDialog dialog;

    InvitationAnswerListener(final InvitationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(final DialogInterface d, final int which) {
        // The dialog must still be attached to an InstameetActivity at click time, since the cast
        // and every lookup below depend on it.
        final InstameetActivity activity = (InstameetActivity) dialog.getActivity();
        final MeetingRequests requests = ((InstameetApplication) activity.getApplication()).getWebClient();
        final InvitationAnswerCallback callback = new InvitationAnswerCallback(activity);
        final InstameetSioClient sioClient = ((InstameetApplication) activity.getApplication()).getSioClient();
        final String key = dialog.event.key;
        // The stored address serves as both the user's address and the invited address in the join
        // call.
        final String email = UserPreferences.getInstance(activity).getValue("user_email_address");
        // Only the positive button joins; the negative button, or any other value of which,
        // declines.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            requests.joinMeeting(key, email, email, dialog.busySlots, callback);
            sioClient.acceptMeeting(key, email, callback);
        } else {
            requests.declineMeeting(key, callback);
            sioClient.declineMeeting(key, email, callback);
        }
    }
}

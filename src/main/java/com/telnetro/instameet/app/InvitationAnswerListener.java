package com.telnetro.instameet.app;

import android.content.DialogInterface;

import com.telnetro.instameet.app.comm.MeetingRequests;

/**
 * Sends the answer picked in the invitation dialog: join with the busy time, or decline.
 */
final class InvitationAnswerListener implements DialogInterface.OnClickListener {
    final InvitationDialog dialog;

    InvitationAnswerListener(final InvitationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(final DialogInterface d, final int which) {
        final InstameetActivity activity = (InstameetActivity) dialog.getActivity();
        final MeetingRequests requests = ((InstameetApplication) activity.getApplication()).getWebClient();
        final InvitationAnswerCallback callback = new InvitationAnswerCallback(activity);
        final String key = dialog.event.key;
        if (which == DialogInterface.BUTTON_POSITIVE) {
            final String email = UserPreferences.getInstance(activity).getValue("user_email_address");
            requests.sendRequest(key, email, email, dialog.busySlots, callback);
        } else {
            requests.sendRequest(key, callback);
        }
    }
}

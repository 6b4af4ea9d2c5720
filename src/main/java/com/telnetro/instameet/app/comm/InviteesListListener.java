/*
 * Receives a meeting key with its invitee list, plus the inherited error callback.
 */
package com.telnetro.instameet.app.comm;

import java.util.List;

public interface InviteesListListener extends BaseListener {

    void onInviteesLoaded(String meetingKey, List<InstameetSioClient.InviteeInfo> invitees);
}

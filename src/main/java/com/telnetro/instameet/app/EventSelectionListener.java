package com.telnetro.instameet.app;

import com.telnetro.instameet.app.comm.InstameetSioClient;

/**
 * Reports the number of listed invitations, and the invitation selected.
 */
public interface EventSelectionListener {
    void onInvitationCount(int count);
    void onEventSelected(InstameetSioClient.EventInfo event);
}

package com.telnetro.instameet.app;

import com.telnetro.instameet.app.comm.InstameetSioClient;

/**
 * Reports a selection either by list position or by the resolved event.
 */
public interface EventSelectionListener {
    void onPositionSelected(int position);
    void onEventSelected(InstameetSioClient.EventInfo event);
}

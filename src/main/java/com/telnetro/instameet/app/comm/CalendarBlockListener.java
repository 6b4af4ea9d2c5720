/*
 * Reply type of MeetingRequests.requestUserSlots: success delivers the blocks, while completion
 * and errors come from the inherited interfaces.
 */
package com.telnetro.instameet.app.comm;

import com.telnetro.instameet.app.InstameetActivity;

import java.util.ArrayList;

/**
 * Receives an invitee's busy blocks for a meeting.
 */
public interface CalendarBlockListener extends CompletionListener {

    void onBlocksLoaded(ArrayList<InstameetActivity.CalendarBlock> blocks);
}

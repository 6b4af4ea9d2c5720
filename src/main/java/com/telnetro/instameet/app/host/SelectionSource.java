package com.telnetro.instameet.app.host;

/**
 * A view that shows part of a {@link MeetingDataProvider}'s data and redraws when that data
 * changes.
 */
public interface SelectionSource {

    /**
     * The busy blocks of the invitee with this e-mail changed.
     */
    void onBlocksChanged(String inviteeEmail, MeetingDataProvider provider);

    /**
     * The recommended meeting dates changed.
     */
    void onRecommendationsChanged(MeetingDataProvider provider);
}

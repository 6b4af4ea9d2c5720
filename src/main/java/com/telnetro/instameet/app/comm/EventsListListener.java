/*
 * Receives the loaded list of events, plus the inherited error callback.
 */
package com.telnetro.instameet.app.comm;

import java.util.List;

public interface EventsListListener extends BaseListener {

    void onEventsLoaded(List<InstameetSioClient.EventInfo> events);
}

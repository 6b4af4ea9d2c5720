package com.telnetro.instameet.app.comm;

import java.util.List;

/**
 * Delivers the loaded meetings as NamedItem values; failures arrive through ErrorListener.
 */
public interface MeetingsListener extends BaseListener {

    void onMeetingsLoaded(List<NamedItem> meetings);
}

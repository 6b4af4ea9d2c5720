/*
 * Callback for the nearby-users request, implemented by NearbyUsersListener to fill the picker.
 */
package com.telnetro.instameet.app.comm;

import java.util.List;

/**
 * Delivers the nearby users as NamedItem values; failures arrive through ErrorListener.
 */
public interface UsersListener extends BaseListener {

    void onUsersLoaded(List<NamedItem> users);
}

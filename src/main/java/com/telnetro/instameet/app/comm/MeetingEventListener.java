/*
 * Callbacks for meeting connection and membership changes and for status text; only onStatus
 * carries an argument.
 */
package com.telnetro.instameet.app.comm;

public interface MeetingEventListener {

    void onStatus(String status);

    void onConnected();

    void onDisconnected();

    void onError();

    void onJoined();

    void onLeft();
}

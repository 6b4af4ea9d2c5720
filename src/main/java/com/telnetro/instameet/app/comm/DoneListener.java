/*
 * Reply type of the socket client's createMeeting, whose success carries no value.
 */
package com.telnetro.instameet.app.comm;

/**
 * BaseListener plus onDone, a success callback that carries no result.
 */
public interface DoneListener extends BaseListener {

    void onDone();
}

/*
 * Mutable holder for a socket call waiting in the client's queue; SocketRequestCanceller drops it
 * by tag.
 */
package com.telnetro.instameet.app.comm;

import org.json.JSONArray;

/**
 * A socket event queued until the user has joined: event name, packet and requestId.
 */
final class PendingCall {
    String name;
    JSONArray payload;
    /** The requestId of the call. */
    String tag;
}

/*
 * Callback told when joining succeeded; failures come through ErrorListener.
 */
package com.telnetro.instameet.app.comm;

/**
 * Result of joining a meeting with the user's time slots.
 */
public interface ReadyListener extends ErrorListener {

    void onReady();
}

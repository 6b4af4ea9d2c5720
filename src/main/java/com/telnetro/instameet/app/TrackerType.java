package com.telnetro.instameet.app;

/**
 * The types of trackers that can be requested.
 */
public enum TrackerType {
    /**
     * Ordinals follow declaration order, so add new constants after the last.
     */
    APP_TRACKER,

    GLOBAL_TRACKER
}

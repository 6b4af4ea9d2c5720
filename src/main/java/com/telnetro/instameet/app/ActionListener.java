package com.telnetro.instameet.app;

/**
 * General event listener events for the UI.
 */
public interface ActionListener {
    /**
     * Fired when the UI element is ready to continue with the flow.
     */
    void onReady();

    /**
     * Fired when the current task should be retried.
     */
    void onRetry();

    /**
     * Fired when the current task should be cancelled.
     */
    void onDismissed();
}

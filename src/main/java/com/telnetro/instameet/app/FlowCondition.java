package com.telnetro.instameet.app;

/**
 * Back-press hook of the flow. onBackPressed takes no arguments, so implementations carry their own
 * state. It returns true when the caller may go back, false when it handled the press itself.
 */
public interface FlowCondition {
    boolean onBackPressed();
}

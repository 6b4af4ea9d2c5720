package com.telnetro.instameet.app;

/**
 * One check in the flow. isMet takes no arguments, so implementations carry their own state.
 */
public interface FlowCondition {
    boolean isMet();
}

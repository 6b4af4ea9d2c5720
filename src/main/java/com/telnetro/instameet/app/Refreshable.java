/*
 * Single-method contract for objects that can be told to refresh.
 */
package com.telnetro.instameet.app;

public interface Refreshable {
    void refresh();
}

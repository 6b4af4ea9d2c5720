/*
 * Immutable holder of two strings; nothing checks them, so either may be null.
 */
package com.telnetro.instameet.app.comm;

public final class StringPair {

    public final String first;
    public final String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }
}

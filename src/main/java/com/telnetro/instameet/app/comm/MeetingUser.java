/*
 * Immutable name and e-mail pair; the package-private constructor leaves creation to code in this
 * package.
 */
package com.telnetro.instameet.app.comm;

/**
 * A user of a meeting, as listed in a meeting response.
 */
public final class MeetingUser {
    public final String username;
    public final String email;

    MeetingUser(String username, String email) {
        this.username = username;
        this.email = email;
    }
}

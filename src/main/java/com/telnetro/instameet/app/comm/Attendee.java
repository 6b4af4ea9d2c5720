/*
 * Immutable entry of an attach request; its fields are package-private, so only this package's
 * request code reads them.
 */
package com.telnetro.instameet.app.comm;

/**
 * An e-mail address to attach to the user's account, and whether it is attached without an
 * invitation.
 */
public final class Attendee {
    /** The e-mail address. */
    final String name;
    /**
     * Whether the address is attached without an invitation.
     */
    final boolean attending;

    public Attendee(String email, boolean attending) {
        this.name = email;
        this.attending = attending;
    }
}

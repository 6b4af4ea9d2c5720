/*
 * Immutable name and e-mail pair that serves as an AccountInfo, so users from the server can fill
 * the same invitee lists as contacts.
 */
package com.telnetro.instameet.app.comm;

import com.telnetro.instameet.app.AccountInfo;

/**
 * A user or contact: a name and an e-mail address.
 */
public final class NamedItem implements AccountInfo {
    final String name;
    final String email;

    public NamedItem(String name, String email) {
        this.name = name;
        this.email = email;
    }

    @Override
    public String getUserName() {
        return name;
    }

    @Override
    public String getUserEmail() {
        return email;
    }
}

/*
 * Immutable entry for one suggested contact. Its fields are set once, and as an AccountInfo it
 * answers getUserName with the display name and getUserEmail with the e-mail, so it can be passed
 * wherever an account is expected.
 */
package com.telnetro.instameet.app;

import android.net.Uri;

/**
 * A recently invited contact, with its address book entry when one matches the e-mail (contact id
 * -1 and no photo otherwise).
 */
public final class ContactSuggestion implements AccountInfo {
    public final long contactId;
    public final String displayName;
    public final String email;
    public final Uri photoUri;

    public ContactSuggestion(final long contactId, final String displayName, final String email, final Uri photoUri) {
        this.contactId = contactId;
        this.displayName = displayName;
        this.email = email;
        this.photoUri = photoUri;
    }

    @Override
    public String getUserName() {
        return displayName;
    }

    @Override
    public String getUserEmail() {
        return email;
    }
}

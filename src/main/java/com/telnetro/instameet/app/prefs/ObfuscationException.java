/*
 * Checked exception with an optional detail message; both constructors pass straight to Exception.
 */
package com.telnetro.instameet.app.prefs;

public final class ObfuscationException extends Exception {

    public ObfuscationException() {
        super();
    }

    public ObfuscationException(String detailMessage) {
        super(detailMessage);
    }
}

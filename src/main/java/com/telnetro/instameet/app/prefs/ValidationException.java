package com.telnetro.instameet.app.prefs;

/**
 * An exception used by {@link com.telnetro.instameet.app.prefs.Obfuscator} to indicate that a value could
 * not be unobfuscated properly.
 */
public final class ValidationException extends Exception {

    public ValidationException() {
        super();
    }

    public ValidationException(String detailMessage) {
        super(detailMessage);
    }
}

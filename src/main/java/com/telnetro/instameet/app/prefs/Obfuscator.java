/*
 * Reversible keyed string transform; reversing reports rejected input by throwing
 * ValidationException.
 */
package com.telnetro.instameet.app.prefs;

public interface Obfuscator {
    public String obfuscate(String original, String key);
    public String unobfuscate(String obfuscated, String key)
            throws ValidationException;
}

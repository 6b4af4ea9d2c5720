/*
 * Callback for registering through a social account; failures come through ErrorListener.
 */
package com.telnetro.instameet.app.comm;

/**
 * Social registration result; success carries no value.
 */
public interface SocialRegistrationListener extends ErrorListener {

    void onSuccess();
}

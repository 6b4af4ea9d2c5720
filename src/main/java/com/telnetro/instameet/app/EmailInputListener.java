/*
 * Receives an address the user confirmed in the add-email dialog.
 */
package com.telnetro.instameet.app;

public interface EmailInputListener {

    void onEmailEntered(String email);
}

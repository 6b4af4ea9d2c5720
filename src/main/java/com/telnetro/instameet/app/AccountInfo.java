package com.telnetro.instameet.app;

/**
 * Interface for a user's account info.
 */
public interface AccountInfo {
    /**
     * Retrieves the user's name.
     * @return the user's name.
     */
    String getUserName();

    /**
     * Retrieves the user's email address.
     * @return the user's email address.
     */
    String getUserEmail();
}

/*
 * Callback told when the user's data was saved, with no result value.
 */
package com.telnetro.instameet.app.comm;

/**
 * Result of updating the user's data; success carries no value.
 */
public interface UpdateListener extends CompletionListener {

    void onSuccess();
}

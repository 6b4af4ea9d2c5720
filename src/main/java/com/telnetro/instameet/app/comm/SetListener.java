/*
 * Callback for a membership lookup; the set may be smaller than the addresses asked for.
 */
package com.telnetro.instameet.app.comm;

import java.util.Set;

/**
 * Receives the e-mail addresses, of those asked for, that belong to users of the app.
 */
public interface SetListener extends CompletionListener {

    void onSetLoaded(Set<String> users);
}

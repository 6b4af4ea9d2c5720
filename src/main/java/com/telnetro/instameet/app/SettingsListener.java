package com.telnetro.instameet.app;

/**
 * Event listener for user settings events
 */
public interface SettingsListener {
    /**
     * Event fired when settings have been saved.
     */
    void onSaved();

    /**
     * Implementers must also provide change and clear handlers, not only onSaved.
     */
    void onChanged();

    void onCleared();
}

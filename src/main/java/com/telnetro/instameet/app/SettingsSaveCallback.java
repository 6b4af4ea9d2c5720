package com.telnetro.instameet.app;

import com.telnetro.instameet.app.comm.ResetListener;

/**
 * Callback that receives callbacks from the Instameet Socket server.
 */
final class SettingsSaveCallback implements ResetListener {
    final UserSettingsFragment fragment;
    final String name;
    final String email;
    final String password;

    /**
     * Creates a new callback for confirming that the user settings were correctly updated
     * on the Socket server.
     * @param fragment the current fragment that manages the user settings.
     * @param name the name to store after a successful update.
     * @param email the email to store as the user's email address.
     * @param password the password to store after a successful update.
     */
    SettingsSaveCallback(final UserSettingsFragment fragment, final String name,
                         final String email, final String password) {
        this.fragment = fragment;
        this.name = name;
        this.email = email;
        this.password = password;
    }

    @Override
    public void onReset() {
        // Credentials are saved encrypted only after the socket server confirms. saveCredentials
        // fires onSaved before the activity is notified.
        fragment.userPreferences.saveCredentials(name, email, password);
        fragment.activity.onUserSettingsSaved();
        fragment.setDrawerRetryEnabled(true);
    }

    @Override
    public void onError(final int statusCode, final String statusText) {
        // Nothing is stored on error, so the previously saved credentials stay.
        fragment.setDrawerRetryEnabled(true);
    }
}

package com.telnetro.instameet.app;

import android.view.View;

/**
 * Sends new user info to the server when the save button is clicked.
 */
final class SaveClickListener implements View.OnClickListener {
    final UserSettingsFragment fragment;

    /**
     * Creates a new click listener.
     * @param fragment the fragment that manages the user settings.
     */
    SaveClickListener(final UserSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        InstameetApplication.trackEvent(fragment.activity, "Settings", "Save");
        final String userName = this.fragment.nameField.getText().toString();
        final String userPassword = fragment.passwordField.getText().toString();
        final String userEmail = fragment.emailField.getText().toString();
        // The previously stored email is sent alongside the new one, together with the stored
        // "gcm_id".
        final String oldEmail = fragment.userPreferences.getValue("user_email_address");
        final String gcmId = fragment.userPreferences.getValue("gcm_id");
        fragment.setDrawerRetryEnabled(false);
        // Keeps one save in flight: an earlier request is cancelled before the new one replaces it
        // in pendingRequest.
        if (fragment.pendingRequest != null) {
            fragment.pendingRequest.cancel();
        }
        fragment.pendingRequest = fragment.sender.updateUser(userName, oldEmail, userEmail,
                userPassword, gcmId, new SaveSettingsCallback(fragment, userName,
                        userEmail, userPassword));
    }
}

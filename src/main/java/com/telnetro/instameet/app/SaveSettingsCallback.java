package com.telnetro.instameet.app;

import android.location.Location;
import android.util.Log;
import android.widget.Toast;

import com.telnetro.ecal.eventplanner.R;
import com.telnetro.instameet.app.comm.UpdateListener;

/**
 * Updates the user's settings over the websocket after saving them on the server.
 */
final class SaveSettingsCallback implements UpdateListener {
    final UserSettingsFragment fragment;
    final String name;
    final String email;
    final String password;

    /**
     * Creates a new callback for updating the user settings.
     * @param fragment the fragment that shows the user settings.
     * @param name the name that was entered in the user's settings.
     * @param email the email that was entered in the user's settings.
     * @param password the password to store after a successful update.
     */
    SaveSettingsCallback(final UserSettingsFragment fragment, final String name,
                                final String email, final String password) {
        this.fragment = fragment;
        this.name = name;
        this.email = email;
        this.password = password;
    }

    @Override
    public void onSuccess() {
        // Without a known last location, 0.0 and 0.0 are sent.
        double latitude = 0.0;
        double longitude = 0.0;
        final Location location = fragment.activity.lastLocation;
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
        // Second step after the web save. Its Cancelable replaces pendingRequest, so a new click
        // cancels this step. Credentials are stored only once SettingsSaveCallback gets
        // confirmation.
        fragment.saveCallback = new SettingsSaveCallback(fragment, name, email, password);
        fragment.pendingRequest = fragment.socketClient.updateUser(name, email, latitude, longitude,
                fragment.saveCallback);
        fragment.setDrawerRetryEnabled(true);
    }

    @Override
    public void onError(final int statusCode, final String statusText) {
        Log.w("UserSettingsFragment", "UserSettings.saveSettings.onError: "
                + statusCode + ", " + statusText);
        // A status of -1 comes from onComplete. No toast is shown then; only the flag is reset.
        if (statusCode != -1) {
            Toast.makeText(fragment.activity, R.string.error_saving_settings,
                    Toast.LENGTH_SHORT).show();
        }
        fragment.setDrawerRetryEnabled(true);
    }

    @Override
    public void onComplete() {
        // Completion goes through the error path with -1, which suppresses the toast.
        onError(-1, null);
    }
}

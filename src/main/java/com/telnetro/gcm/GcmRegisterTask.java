/*
 * Gets a push registration id for InstameetApplication.gcmSenderId and stores it in
 * UserPreferences. Build it with a GcmHelper whose appContext and settings are set. execute then
 * runs register on a background thread. onPostExecute then writes the id under "gcm_id", commits,
 * notifies the preferences listener and clears helper.registering, all on the main thread.
 */
package com.telnetro.gcm;

import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.telnetro.instameet.app.InstameetApplication;
import com.telnetro.instameet.app.UserPreferences;

import java.io.IOException;

/**
 * Runs the call off the main thread, then stores the result on the main thread.
 */
public final class GcmRegisterTask extends AsyncTask<Object, Object, Object> {
    final GcmHelper helper;

    public GcmRegisterTask(GcmHelper helper) {
        super();
        this.helper = helper;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return register();
    }

    @Override
    protected final void onPostExecute(Object result) {
        // The value is null when the call failed with an IOException. That null is still written
        // to "gcm_id" and listeners are told of the change.
        String id = (String) result;

        UserPreferences prefs = helper.settings;
        prefs.putEncrypted("gcm_id", id);
        // commit runs before the listener is told, so the new value is already stored when it
        // reacts.
        prefs.commit();

        if (prefs.listener != null) {
            prefs.listener.onChanged();
        }

        // Always reset here, whether or not the call succeeded.
        helper.registering = false;
    }

    private String register() {
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(helper.appContext);

        String registrationId = null;

        try {
            // register blocks on the network, which is why it is only called from doInBackground.
            registrationId = gcm.register(InstameetApplication.gcmSenderId);
        } catch (IOException e) {
            Log.e(GcmHelper.TAG, "GcmHelper unregister error: ", e);
        }
        return registrationId;
    }
}

/*
 * Keeps one process-wide instance holding the application context, the user preferences and a
 * registering flag; the first getInstance call fixes the context, and later calls return that same
 * object whatever context they pass.
 */
package com.telnetro.gcm;

import android.content.Context;

import com.telnetro.instameet.app.UserPreferences;

public final class GcmHelper {
    private static GcmHelper instance = null;

    public static String TAG = "GCM";

    Context appContext;

    UserPreferences settings;

    /**
     * Cleared in GcmRegisterTask.onPostExecute.
     */
    public boolean registering;

    private GcmHelper(Context context) {
        appContext = context.getApplicationContext();

        settings = UserPreferences.getInstance(appContext);
    }

    public static GcmHelper getInstance(Context context) {
        if (instance == null) {
            instance = new GcmHelper(context);
        }
        return instance;
    }
}

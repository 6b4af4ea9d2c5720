/*
 * Sits between the login screen's buttons, the server and the screen's RegistrationCallback.
 * Binders from the create methods call signIn on a click, and signIn sends the account to the
 * server. SocialRegisterCallback then carries the answer back: only a success reaches register,
 * and a failure is shown on the activity.
 */
package com.telnetro.instameet.app.login.registration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.telnetro.instameet.app.ActivityResultHandler;
import com.telnetro.instameet.app.InstameetApplication;
import com.telnetro.instameet.app.UserPreferences;
import com.telnetro.instameet.app.comm.MeetingRequests;

/**
 * Social sign-in with Facebook and Google+. A click on a bound button signs in with the account
 * that button holds, registers that account with the server and hands it to the callback. The
 * sign-in services here are stand-ins that start no activity and keep no session, so the
 * lifecycle calls and activity results leave nothing to do.
 */
public final class SocialLoginManager implements ActivityResultHandler {
    /**
     * Source of the application and the preferences, and in SocialRegisterCallback of the progress
     * display and the error toast.
     */
    final Activity activity;
    final RegistrationCallback callback;

    public SocialLoginManager(Activity activity, RegistrationCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    /**
     * Each call builds a new binder tied to this manager, which does nothing until its bindButton
     * is given a button.
     */
    public FacebookButtonBinder createFacebookHandler(Activity activity) {
        return new FacebookButtonBinder(this);
    }

    public GooglePlusButtonBinder createGooglePlusHandler(Activity activity) {
        return new GooglePlusButtonBinder(this);
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // False for every request code, so no result is ever claimed by this manager.
        return false;
    }

    /**
     * The user signed in with the given service: registers the account, with this device's push
     * id, and reports it with its image url to the callback once the server accepted it.
     */
    void signIn(String name, String email, String imageUrl, String serviceName) {
        // Reported before the request goes out, so the callback can show progress while the server
        // answers.
        callback.onSignInStarted();
        // The activity's application must be an InstameetApplication, or this cast throws.
        MeetingRequests client = ((InstameetApplication) activity.getApplication()).getWebClient();
        String gcmId = UserPreferences.getInstance(activity).getValue("gcm_id");
        client.registerSocialUser(name, email, gcmId, serviceName, email,
                new SocialRegisterCallback(this, name, email, imageUrl, serviceName));
    }
}

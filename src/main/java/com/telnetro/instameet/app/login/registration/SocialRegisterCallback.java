/*
 * Holds one sign-in's account until the server answers the social registration, then hands that
 * account to the screen's callback or reports the failure on screen.
 */
package com.telnetro.instameet.app.login.registration;

import android.util.Log;
import android.widget.Toast;

import com.telnetro.ecal.eventplanner.R;
import com.telnetro.instameet.app.InstameetActivity;
import com.telnetro.instameet.app.comm.SocialRegistrationListener;

/**
 * Result of the social registration that follows a social sign-in.
 */
final class SocialRegisterCallback implements SocialRegistrationListener {
    /**
     * The fields keep the account from the sign-in, since the success answer carries none of it.
     */
    final SocialLoginManager manager;
    final String name;
    final String email;
    final String imageUrl;
    final String serviceName;

    SocialRegisterCallback(SocialLoginManager manager, String name, String email, String imageUrl, String serviceName) {
        this.manager = manager;
        this.name = name;
        this.email = email;
        this.imageUrl = imageUrl;
        this.serviceName = serviceName;
    }

    @Override
    public void onSuccess() {
        // The service name goes in as the user type; progress is not hidden here.
        manager.callback.register(name, email, serviceName, imageUrl);
    }

    @Override
    public void onError(int code, String message) {
        Log.e("SocialLoginManager", "social registration error: " + code + ", " + message);
        ((InstameetActivity) manager.activity).hideProgress();
        Toast.makeText(manager.activity, R.string.error_registering, Toast.LENGTH_SHORT).show();
    }
}

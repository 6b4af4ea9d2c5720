package com.telnetro.instameet.app.login.registration;

/**
 * Told by {@link SocialLoginManager} how a social sign-in goes.
 */
public interface RegistrationCallback {
    /**
     * A sign-in has started and runs until {@link #register} is called or it fails.
     */
    void onSignInStarted();

    /**
     * The user signed in with a social service and is registered for it.
     * @param username the name from the service.
     * @param email the e-mail address from the service.
     * @param userType the service: "facebook" or "google_plus".
     * @param imageUri the profile image url from the service, or null.
     */
    void register(String username, String email, String userType, String imageUri);
}

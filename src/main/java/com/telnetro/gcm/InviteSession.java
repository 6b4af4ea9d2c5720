package com.telnetro.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telnetro.instameet.app.InstameetApplication;
import com.telnetro.instameet.app.UserPreferences;
import com.telnetro.instameet.app.comm.InstameetSioClient;

/**
 * State for handling one push message. It keeps the application context so it can outlive the
 * IntentService that created it. inviteeEmail holds the invitee address from the payload, or null
 * for invitations.
 */
final class InviteSession {
    BroadcastReceiver receiver;
    Context context;
    Intent intent;
    UserPreferences settings;
    String inviteeEmail;

    InviteSession(Context context, Intent intent, String inviteeEmail, UserPreferences settings) {
        this.receiver = new MeetingStatusReceiver(this);

        this.intent = intent;
        this.context = context.getApplicationContext();
        this.inviteeEmail = inviteeEmail;
        this.settings = settings;
    }

    /**
     * Returns the application's shared socket client, joining first with the stored user name and
     * email if it has not joined yet.
     */
    final InstameetSioClient connect() {
        InstameetApplication app = (InstameetApplication) context.getApplicationContext();
        InstameetSioClient sioClient = app.getSioClient();
        if (!sioClient.isConnected()) {
            UserPreferences prefs = settings;
            String name = prefs.getValue("user_name");
            String email = prefs.getValue("user_email_address");

            sioClient.connect(name, email);
        }

        return sioClient;
    }
}

/*
 * Forwards every push intent it receives to GcmIntentService in the same package, starting that
 * service through startWakefulService.
 */
package com.telnetro.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives push messages and hands them to {@link GcmIntentService} while holding a wake lock. The
 * service releases it with {@link #completeWakefulIntent(Intent)} once the message is handled.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Naming the component sends the intent to this app's service while keeping its action and
        // extras.
        ComponentName service = new ComponentName(context.getPackageName(), GcmIntentService.class.getName());
        startWakefulService(context, intent.setComponent(service));
    }
}

/*
 * Application object that reads three configuration strings and a permission flag from manifest
 * meta-data at startup, creates the shared socket and web clients on first use, and wraps
 * analytics trackers. Startup throws a RuntimeException when the flag is false or any of the three
 * strings is missing. getSioClient builds its client once, from the socket prefix and the device's
 * secure id, and getWebClient may only be called on the main thread. Static helpers format event
 * slots and send screen views and events through one tracker cached per TrackerType.
 */
package com.telnetro.instameet.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewConfiguration;

import com.telnetro.ecal.eventplanner.R;
import com.telnetro.instameet.app.comm.InstameetSioClient;
import com.telnetro.instameet.app.comm.InstameetSioClientImpl;
import com.telnetro.instameet.app.comm.InstameetWebClientImpl;
import com.telnetro.instameet.app.comm.MeetingRequests;
import com.google.android.gms.tracking.EventBuilder;
import com.google.android.gms.tracking.GoogleAnalytics;
import com.google.android.gms.tracking.ScreenViewBuilder;
import com.google.android.gms.tracking.Tracker;

import java.lang.reflect.Field;
import java.util.HashMap;

public class InstameetApplication extends Application
{
    private String passportUrl;
    private String sioPrefix;
    private String apiPrefix;
    /**
     * Read by GcmRegisterTask when it calls the GCM client.
     */
    public static String gcmSenderId = "YOUR_GCM_SENDER_ID";

    /**
     * A VIEW intent for a market: URI, built once in the static initializer.
     */
    public static final Intent marketIntent;

    private MeetingRequests webClient;
    private InstameetSioClient sioClient;

    /**
     * One tracker per type, filled in lazily by the synchronized getTracker.
     */
    HashMap<TrackerType, Tracker> trackers = new HashMap<>();

    static {
        String url = "market://details?id=com.telnetro.ecal";

        marketIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
    }

    /**
     * dayType and timeOfDay are 1-based. A code the switch does not map leaves resource id 0, which
     * getString cannot resolve.
     */
    public static String formatSchedule(EventSlot slot, Context context) {
        int dayResId = 0;

        switch (slot.dayType) {
            default: dayResId = 0; break;
            case DayType.WORKDAYS: dayResId = R.string.during_business_days; break;
            case DayType.WEEKENDS: dayResId = R.string.during_weekends; break;
        }

        int timeResId;

        switch (slot.timeOfDay) {
            default: timeResId = 0; break;
            case ActivityType.ALL_DAY: timeResId = R.string.during_whole_day; break;
            case ActivityType.MORNING: timeResId = R.string.during_morning; break;
            case ActivityType.NOON: timeResId = R.string.during_noon; break;
            case ActivityType.EVENING: timeResId = R.string.during_evening; break;
        }

        String day = context.getString(dayResId);
        String time = context.getString(timeResId);

        // The result has the form day (time), for example a weekend resource followed by an
        // evening resource in parentheses.
        return day + " (" + time +")";
    }

    public final InstameetSioClient getSioClient() {
        // Created on the first call and reused afterwards; the push service reaches it through
        // InviteSession on its worker thread.
        if (sioClient == null) {
            // The device's ANDROID_ID secure setting serves as the socket client's user id.
            String userId = Settings.Secure.getString(getContentResolver(), "android_id");

            InstameetSioClientImpl client = new InstameetSioClientImpl(this, this.sioPrefix, userId);
            this.sioClient = client;
        }
        return sioClient;
    }

    public final MeetingRequests getWebClient() {
        // Any other thread gets an IllegalStateException, even when the client already exists.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            if (webClient == null) {
                webClient = InstameetWebClientImpl.getInstance(apiPrefix, passportUrl, this);
            }
            return webClient;
        } else {
            throw new IllegalStateException("getInstameetWebClient can only be called on the main thread");
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // On devices before KitKat that have a hardware menu key, the private ViewConfiguration
        // flag is set to false by reflection, so the framework treats the device as having no
        // permanent menu key; any failure is ignored.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && ViewConfiguration.get(this).hasPermanentMenuKey()) {
            try {
                ViewConfiguration config = ViewConfiguration.get(this);
                Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
                if (menuKeyField != null) {
                    menuKeyField.setAccessible(true);
                    menuKeyField.setBoolean(config, false);
                }

            } catch(Exception e) {
                // this is optional so we only swallow the exception
            }
        }
        ApplicationInfo ai;
        try {
            // The three strings and the flag come from the application's meta-data bundle.
            ai = getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = ai.metaData;

            this.sioPrefix = metaData.getString("com.telnetro.meetingplanner_sio_prefix");
            this.apiPrefix = metaData.getString("com.telnetro.meetingplanner_api_prefix");
            this.passportUrl = metaData.getString("com.telnetro.ecal_passport_url");

            // Absent counts as false, so a build without the flag stops here.
            boolean allowedInProduction = metaData.getBoolean("com.telnetro.allowed_in_production", false);
            if (!allowedInProduction) {
                throw new RuntimeException("Error! Running debug config in a production build!");
            }

            if (this.sioPrefix == null || this.apiPrefix == null || this.passportUrl == null) {
                throw new RuntimeException("InstameetApplication configuration error, metadata missing");
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("InstameetApplication configuration error", e);
        }

        // The global tracker is created at startup with advertising-id collection enabled; the
        // helpers below send through the separate APP_TRACKER.
        Tracker tracker = getTracker(TrackerType.GLOBAL_TRACKER);
        tracker.enableAdvertisingIdCollection(true);
    }

    private synchronized Tracker getTracker(TrackerType trackerId) {
        // Exactly one tracker is created per type, on first request, and the method's lock keeps
        // concurrent callers from creating two.
        if (!this.trackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker tracker = analytics.newTracker();

            this.trackers.put(trackerId, tracker);
        }

        return this.trackers.get(trackerId);
    }

    /* Google Analytics */

    public static void trackScreen(Context context, String name) {
        // &cd is the screen-name parameter; set on the tracker, it also carries over to later hits
        // from the same tracker.
        InstameetApplication app = (InstameetApplication) context.getApplicationContext();
        Tracker tracker = app.getTracker(TrackerType.APP_TRACKER);

        tracker.set("&cd", name);
        tracker.send(new ScreenViewBuilder().build());
    }

    public static void trackEvent(Context context, String category, String action) {
        sendEvent(context, category, action, null);
    }

    public static void trackEventWithLabel(Context context, final String category, final String action, final String label) {
        sendEvent(context, category, action, label);
    }

    private static void sendEvent(Context context, String category, String action, String label) {
        Long value = -1L;

        // A null context sends nothing.
        if (context != null) {
            InstameetApplication app = (InstameetApplication) context.getApplicationContext();
            Tracker tracker = app.getTracker(TrackerType.APP_TRACKER);

            EventBuilder builder = new EventBuilder();
            // &ec holds the category and &ea the action; &el is added only for a non-null label.
            builder.set("&ec", category);
            builder.set("&ea", action);
            if (label != null) {
                builder.set("&el", label);
            }
            if (value != -1L) {
                builder.set("&ev", Long.toString(value));
            }

            tracker.send(builder.build());
        }
    }

}

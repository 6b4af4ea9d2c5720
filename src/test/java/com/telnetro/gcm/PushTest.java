/*
 * Drives push messages through the app's own receiver and service under Robolectric, then checks
 * the notification they leave and, for invitations, the tap that follows. Each test signs a user
 * in by saving credentials and may have a second client build server state first. It then calls
 * push, which broadcasts the message and runs the service, and awaitNotification, which waits
 * until the notification exists and the wake lock is let go. tearDown disconnects the second
 * client, if one was made, and the app's own client, so no connection outlives its test.
 */
package com.telnetro.gcm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPowerManager;

import com.telnetro.ecal.eventplanner.R;
import com.telnetro.instameet.app.InstameetActivity;
import com.telnetro.instameet.app.InstameetApplication;
import com.telnetro.instameet.app.TestApplication;
import com.telnetro.instameet.app.TestDevice;
import com.telnetro.instameet.app.TestServer;
import com.telnetro.instameet.app.UserPreferences;
import com.telnetro.instameet.app.comm.DismissListener;
import com.telnetro.instameet.app.comm.InstameetSioClient;
import com.telnetro.instameet.app.comm.InstameetSioClientImpl;

/**
 * Push messages reach the app through its receiver and service, which post the notification for them; the app
 * registers for them on the first open of its drawer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class PushTest {

    /** Counts the server's answers to the invitee's acceptance. */
    private static final class Replies implements DismissListener {
        /**
         * Raised only by onDismissed; errors are ignored, so the await on this count holds out for
         * a successful answer.
         */
        int count;

        @Override
        public void onDismissed() {
            count++;
        }

        @Override
        public void onError(int code, String message) {
        }
    }

    private final Context app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private final Replies replies = new Replies();
    private InstameetSioClientImpl other;

    @Before
    public void setUp() {
        // Pins the clock so every test starts from the same time, whatever the machine's clock
        // says.
        SystemClock.setCurrentTimeMillis(1900000000000L);
        TestDevice.register();
    }

    @After
    public void tearDown() {
        // Only tests that connect a second device set this.
        if (other != null) {
            other.disconnect();
        }
        ((InstameetApplication) app).getSioClient().disconnect();
    }

    @Test
    public void invitedPushPostsTheInvitationAndItsTapOpensIt() {
        UserPreferences.getInstance(app).saveCredentials("Ina Push", "ina-push@example.com", "secret");
        other = TestServer.connect("other-device", "olaf-push@example.com", "olaf-push@example.com");
        // The returned key is what the push below carries and what the opened invitation must
        // show.
        String key = TestServer.send(other,
                TestServer.meeting("Budget", "olaf-push@example.com", "ina-push@example.com"));

        // An invitation push names no invitee.
        push("invited", key, null);
        // The invitation notification is looked up with a null tag and id 994.
        Notification notification = awaitNotification(null, 994);
        // Online, the title comes from the meeting on the server, here its host's address. It does
        // not come from the push's own title extra, which the offline test shows instead.
        assertEquals("olaf-push@example.com", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.not_invited_text, "Budget"),
                notification.extras.getString(Notification.EXTRA_TEXT));

        // The saved intent is the one the notification would launch, so building the activity with
        // it plays out the user's tap.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        InstameetActivity activity = Robolectric.buildActivity(InstameetActivity.class, tap).setup().get();
        // The invitation dialog is added after setup returns, so the lookup waits for it.
        TestServer.await(() -> activity.getFragmentManager().findFragmentByTag("invitation") != null);
        DialogFragment invitation = (DialogFragment) activity.getFragmentManager().findFragmentByTag("invitation");
        assertEquals(key, ((InstameetSioClient.EventInfo) invitation.getArguments().getParcelable("event")).key);
    }

    @Test
    public void meetingUpdatedPushPostsTheAnswers() {
        UserPreferences.getInstance(app).saveCredentials("Hana Push", "hana-push@example.com", "secret");
        InstameetSioClient mine = ((InstameetApplication) app).getSioClient();
        mine.connect("Hana Push", "hana-push@example.com");
        // The app's client must be connected before it can send the meeting.
        TestServer.await(mine::isConnected);
        String key = TestServer.send(mine,
                TestServer.meeting("Review", "hana-push@example.com", "gus-push@example.com"));
        other = TestServer.connect("other-device", "gus-push@example.com", "gus-push@example.com");
        other.acceptMeeting(key, "gus-push@example.com", replies);
        // Waiting for the server's answer to the acceptance makes sure the server holds it before
        // the push asks the app to report it.
        TestServer.await(() -> replies.count == 1);

        push("meeting-updated", key, "gus-push@example.com");
        // Unlike the invitation, this notification is tagged with the meeting key, so each meeting
        // keeps its own update notification under the same id.
        Notification notification = awaitNotification(key, 998);
        assertEquals(app.getString(R.string.not_meeting_updated), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.not_user_joined, "gus-push@example.com"),
                notification.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void offlinePushShowsItsOwnText() {
        UserPreferences.getInstance(app).saveCredentials("Ina Push", "ina-push@example.com", "secret");
        // With no active network, the notification shows the title and message the push itself
        // carries, posted with a null tag and id 998.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        push("invited", "offline-meeting", null);
        Notification notification = awaitNotification(null, 998);
        assertEquals("New invitation", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Olaf invited you", notification.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void openingTheDrawerRegistersAndStoresTheId() {
        UserPreferences.getInstance(app).saveCredentials("Ina Push", "ina-push@example.com", "secret");
        InstameetActivity activity = Robolectric.buildActivity(InstameetActivity.class).setup().get();
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // Closing without animation first makes the open a real change of state, whatever state
        // setup left the drawer in.
        drawer.closeDrawer(GravityCompat.START, false);
        drawer.openDrawer(GravityCompat.START, false);
        // The stored registration id is the sign that registration finished.
        TestServer.await(() -> UserPreferences.getInstance(app).getValue("gcm_id") != null);
    }

    /**
     * Hands a push message to the app as the system does: the receiver declared for it starts the service, which
     * handles it, and the wake lock taken for it is released once the notification is posted.
     */
    private void push(String type, String key, String invitee) {
        // The package restriction keeps the broadcast to this app's receivers. Every extra is
        // always set, with invitee null when the caller passes none; title and message hold the
        // text the offline path shows.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("notificationType", type).putExtra("key", key).putExtra("invitee", invitee)
                .putExtra("title", "New invitation").putExtra("message", "Olaf invited you");
        app.sendBroadcast(message);
        // The broadcast is delivered on the main looper, so idling it runs the receiver, which
        // starts the service.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Robolectric only records a started service, so the test builds it from the recorded
        // intent and runs handleIntent itself.
        Robolectric.buildIntentService(GcmIntentService.class, started).create().handleIntent();
    }

    private Notification awaitNotification(String tag, int id) {
        // Both conditions are needed. The notification is posted before the wake lock is released,
        // so checking only the notification could let a test end while the lock is still held.
        TestServer.await(() -> shadowOf(notifications).getNotification(tag, id) != null
                && !ShadowPowerManager.getLatestWakeLock().isHeld());
        return shadowOf(notifications).getNotification(tag, id);
    }
}

/*
 * Starts InstameetActivity under a fixed clock, with or without saved credentials, and follows it
 * through drawer choices, back presses and cancel buttons, checking the fragment shown after each.
 * start, select and logIn are the shared helpers. start and select idle after acting, so each
 * fragment change has finished before shown reads it. The app's client is disconnected after every
 * test, and tests that open a host client close it themselves.
 */
package com.telnetro.instameet.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static com.telnetro.instameet.app.TestScreen.idle;
import static com.telnetro.instameet.app.TestScreen.shown;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import com.telnetro.ecal.eventplanner.R;
import com.telnetro.instameet.app.comm.InstameetSioClient;
import com.telnetro.instameet.app.comm.InstameetSioClientImpl;
import com.telnetro.instameet.app.host.HostGatherDetailsFragment;
import com.telnetro.instameet.app.host.HostLobbyFragment;
import com.telnetro.instameet.app.login.DownloadUserProfileImageService;
import com.telnetro.instameet.app.onboarding.StartScreenFragment;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app starts, moves between its screens from the navigation drawer, and goes back and cancels as its flow
 * says.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class NavigationTest {

    @Before
    public void setUp() {
        SystemClock.setCurrentTimeMillis(1900000000000L);
        TestDevice.register();
    }

    @After
    public void tearDown() {
        ((InstameetApplication) RuntimeEnvironment.getApplication()).getSioClient().disconnect();
    }

    @Test
    public void startsOnStartScreenLoggedOutAndOnStepOneLoggedIn() {
        // Without saved credentials the start screen comes first; with them, a new activity opens
        // on the first hosting step.
        assertTrue(shown(start()) instanceof StartScreenFragment);
        logIn();
        assertTrue(shown(start()) instanceof HostGatherDetailsFragment);
    }

    @Test
    public void eachDrawerItemOpensItsScreen() {
        logIn();
        InstameetActivity activity = start();
        // Logged in, position 1 opens the start screen, 2 help, 4 settings and 0 the hosting step,
        // while 3 launches marketIntent as a new activity instead of a fragment.
        select(activity, 1);
        assertTrue(shown(activity) instanceof StartScreenFragment);
        select(activity, 2);
        assertTrue(shown(activity) instanceof HelpFragment);
        select(activity, 4);
        assertTrue(shown(activity) instanceof SettingsFragment);
        select(activity, 0);
        assertTrue(shown(activity) instanceof HostGatherDetailsFragment);
        select(activity, 3);
        assertEquals(InstameetApplication.marketIntent.getData(),
                shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void backAndCancelFollowTheFlowRules() {
        InstameetActivity activity = start();
        select(activity, 2);
        // Back from help returns to the start screen and keeps the activity alive.
        activity.onBackPressed();
        idle();
        assertTrue(shown(activity) instanceof StartScreenFragment);
        assertFalse(activity.isFinishing());
        ((StartScreenFragment) shown(activity)).cancelButton.performClick();
        // Cancel on the start screen finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void drawerLeavesHostStepOnlyAfterItsConfirmation() {
        logIn();
        InstameetActivity activity = start();
        // Gives the activity a meeting with an id, then shows a hosting step directly.
        activity.meeting = TestServer.meeting("Review", "nora-nav@example.com", "ivo-nav@example.com");
        activity.meeting.meetingId = "nav-meeting";
        activity.showStep(26);
        idle();
        select(activity, 0);
        // Leaving for home asks for confirmation first; the lobby is still shown after the
        // selection.
        assertNotNull(activity.getFragmentManager().findFragmentByTag("confirm_back_navigation"));
        assertTrue(shown(activity) instanceof HostLobbyFragment);
    }

    @Test
    public void logOutReturnsToStartScreenAndEmptiesTheInvitations() throws Exception {
        InstameetSioClientImpl host = TestServer.connect("nav-host-device", "Hal Nav", "hal-nav@example.com");
        // The invitation is sent before this user logs in, so it arrives with the first list after
        // connecting.
        TestServer.send(host, TestServer.meeting("Review", "hal-nav@example.com", "nora-nav@example.com"));
        logIn();
        InstameetActivity activity = start();
        // Waits for both the connected status text and the invitation, so the logout below starts
        // from a full drawer.
        TestServer.await(() -> activity.getString(R.string.server_status_connected)
                .contentEquals(((TextView) activity.findViewById(R.id.server_status)).getText())
                && activity.notificationDrawer.adapter.getCount() == 1);
        // Logout clears the login, shows the start screen, hides the profile name, empties the
        // drawer and its badge, and drops the connection.
        select(activity, 5);
        assertFalse(UserPreferences.getInstance(activity).isLoggedIn());
        assertTrue(shown(activity) instanceof StartScreenFragment);
        assertEquals(View.GONE, activity.findViewById(R.id.navigationdrawer_profile_name_text).getVisibility());
        assertEquals(0, activity.notificationDrawer.adapter.getCount());
        assertEquals("", ((TextView) activity.defaultActionBarContent).getText().toString());
        TestServer.await(() -> !((InstameetApplication) activity.getApplication()).getSioClient().isConnected());
        assertEquals(activity.getString(R.string.server_status_disconnected),
                ((TextView) activity.findViewById(R.id.server_status)).getText().toString());

        // Signing in again lists the new user's invitations.
        TestServer.passport("register.php", "nav-device", "Otto Nav", "otto-nav@example.com");
        // A new account is registered on the server and invited, then signed in through the start
        // screen; the drawer must list only that user's invitation.
        TestServer.send(host, TestServer.meeting("Budget", "hal-nav@example.com", "otto-nav@example.com"));
        ((EditText) activity.findViewById(R.id.start_email)).setText("otto-nav@example.com");
        ((EditText) activity.findViewById(R.id.start_password)).setText("secret");
        ((StartScreenFragment) shown(activity)).nextButton.performClick();
        TestServer.await(() -> activity.notificationDrawer.adapter.getCount() == 1);
        assertEquals("Budget", activity.notificationDrawer.adapter.getEvent(0).title);
        // tearDown does not cover the host client, so it is closed here.
        host.disconnect();
    }

    @Test
    public void aRecycledDrawerRowShowsItsIcon() {
        ListView list = start().navigationDrawer.drawerList;
        // Two rows with different icons; the second getView call reuses the first row's view.
        NavigationDrawerAdapter adapter = new NavigationDrawerAdapter(list.getContext(),
                new DrawerItem(0, R.string.title_section_home, R.drawable.ic_nav_plan_event),
                new DrawerItem(0, R.string.title_section_help, R.drawable.ic_nav_help));
        View row = adapter.getView(1, adapter.getView(0, null, list), list);
        // The recycled row must carry its own left icon.
        assertNotNull(((TextView) row.findViewById(android.R.id.text1)).getCompoundDrawables()[0]);
    }

    @Test
    public void aClosedDrawerIsLeftAloneByTheClientAndTheDownload() throws Exception {
        logIn();
        ActivityController<InstameetActivity> controller = Robolectric.buildActivity(InstameetActivity.class).setup();
        InstameetActivity activity = controller.get();
        InstameetSioClient client = ((InstameetApplication) activity.getApplication()).getSioClient();
        TextView status = (TextView) activity.findViewById(R.id.server_status);
        ImageView image = (ImageView) activity.findViewById(R.id.navigationdrawer_account_image);
        TestServer.await(client::isConnected);
        // The connection drops while the drawer is shown, so a reconnect is queued; the user leaves before it runs.
        client.disconnect();
        idle();
        // The activity is destroyed while the queued reconnect is still pending.
        controller.pause().stop().destroy();
        // Advancing the main looper by ten seconds lets any delayed task the destroyed activity
        // left behind come due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        // The client connects again for another screen, and a downloaded profile image is announced.
        client.connect("Nora Nav", "nora-nav@example.com");
        TestServer.await(client::isConnected);
        try (FileOutputStream out = new FileOutputStream(DownloadUserProfileImageService.getProfileImageFile(activity))) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalBroadcastManager.getInstance(activity)
                .sendBroadcast(new Intent("com.telnetro.ecal.eventplanner.user_image_downloaded"));
        idle();
        // The destroyed activity's views keep their last state: the status stays disconnected and
        // the header keeps the no-photo drawable.
        assertEquals(activity.getString(R.string.server_status_disconnected), status.getText().toString());
        assertEquals(R.drawable.sidemenu_nophoto, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    private static void logIn() {
        UserPreferences.getInstance(RuntimeEnvironment.getApplication())
                .saveCredentials("Nora Nav", "nora-nav@example.com", "secret");
    }

    private static InstameetActivity start() {
        InstameetActivity activity = Robolectric.buildActivity(InstameetActivity.class).setup().get();
        // Idling lets the first fragment change finish before callers read the shown screen.
        idle();
        return activity;
    }

    private static void select(InstameetActivity activity, int position) {
        // The position doubles as the row id.
        activity.navigationDrawer.drawerList.performItemClick(null, position, position);
        idle();
    }
}

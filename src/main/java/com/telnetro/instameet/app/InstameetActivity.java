/*
 * Hosts every screen in one container. onCreate wires the preference listeners, location updates,
 * the action bar badge and both drawers, then restores or creates the Meeting.Builder that the
 * host steps fill in. onSaveInstanceState parcels that builder and the last sent Meeting so they
 * survive recreation. Screens change only through showFragment, clearFragments and showStep, all
 * acting on the container and its back stack. Back presses go through a FlowCondition first, and
 * activity results go to the registered handlers in order. CalendarBlock, Meeting and
 * Meeting.Builder are the parcelable data those steps pass around.
 */
package com.telnetro.instameet.app;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Time;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.telnetro.android.ProgressDialogFragment;
import com.telnetro.ecal.eventplanner.R;
import com.telnetro.instameet.app.comm.InstameetSioClient;
import com.telnetro.instameet.app.comm.Invitee;
import com.telnetro.instameet.app.host.HostDoneFragment;
import com.telnetro.instameet.app.host.HostGatherDetailsFragment;
import com.telnetro.instameet.app.host.HostLobbyFragment;
import com.telnetro.instameet.app.host.HostRefineFragment;
import com.telnetro.instameet.app.login.RegisterFragment;
import com.telnetro.instameet.app.onboarding.StartScreenFragment;
import com.telnetro.location.LocationHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The main activity. It hosts every screen of the app as a framework fragment in its content
 * container, between the navigation drawer (start) and the notification drawer (end), and moves
 * between the steps of planning a meeting: 1 gather the details, 26 wait in the lobby for the
 * answers, 25 pick day and time, 27 done.
 */
public class InstameetActivity extends AppCompatActivity implements NavigationDrawerCallbacks,
        EventSelectionListener, LocationListener, ActionListener, MeetingSelectionListener {

    public static final String TAG = "InstameetActivity";

    /** Opens the invitation of the extra's meeting key. */
    public static final String ACTION_JOIN_MEETING = "com.telnetro.instameet.action_join_meeting";
    /**
     * Read by handleIntent together with ACTION_JOIN_MEETING; its value is the meeting key.
     */
    public static final String EXTRA_MEETING_KEY = "com.telnetro.instameet.extra_meeting_key";
    /** Opens the notification drawer. */
    public static final String ACTION_OPEN_DRAWER = "com.telnetro.instameet.open_drawer";

    /** Animation of a custom view put into the action bar. */
    public static Animation customViewAnimation;

    /** The InstameetFragment attached last. */
    public InstameetFragment activeFragment;
    /** The InstameetFragment resumed last. */
    public InstameetFragment currentFragment;
    /**
     * Both drawers are looked up in onCreate and kept for the activity's life. reload,
     * handleIntent and onServerJoined use them without a null check.
     */
    public NavigationDrawerFragment navigationDrawer;
    public NotificationDrawerFragment notificationDrawer;
    /** Asked first when back is pressed, when set. */
    public FlowCondition flowCondition;
    /** The default shared preferences. */
    public SharedPreferences preferences;
    /**
     * Created in onCreate and released in onDestroy, which stops the updates sent to this
     * activity.
     */
    public LocationHelper locationHelper;
    /** The last known location, or null. */
    public Location lastLocation;
    public boolean attendeesVisible;
    /** The action bar's own custom view: the number of invitations, opening their drawer. */
    public View defaultActionBarContent;
    /** The meeting being filled in. */
    public Meeting.Builder meetingBuilder;
    /** The meeting sent last. */
    public Meeting meeting;

    private DrawerLayout drawerLayout;
    /**
     * Non-null only while a dialog made by showProgress is up; this is how repeated showProgress
     * calls avoid stacking a second dialog.
     */
    private ProgressDialogFragment progressDialog;
    /**
     * onActivityResult asks these in order of registration. A handler added twice is asked twice,
     * and remove drops only its first entry.
     */
    private final List<ActivityResultHandler> resultHandlers = new ArrayList<ActivityResultHandler>();
    /** Held here because the preferences keep their listeners only weakly. */
    private DefaultCalendarPreferenceListener calendarPreferenceListener;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instameet);
        // preferences must be set before the builder is made below, because both a new Builder and
        // a restored one take their defaults from it.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // UserPreferences reports back to this activity through an ActivityCallbacks listener;
        // assigning it replaces any listener a previous instance left behind.
        UserPreferences.getInstance(this).listener = new ActivityCallbacks(this);
        calendarPreferenceListener = new DefaultCalendarPreferenceListener(this);
        preferences.registerOnSharedPreferenceChangeListener(calendarPreferenceListener);

        if (savedInstanceState != null) {
            // Restores what onSaveInstanceState parcelled under the same keys; on a first start
            // both fields stay null.
            meetingBuilder = savedInstanceState.getParcelable("meeting_builder");
            meeting = savedInstanceState.getParcelable("meeting");
        }
        if (meetingBuilder == null) {
            meetingBuilder = new Meeting.Builder(preferences, this);
        } else {
            // callback and defaults are not parcelled, so a restored builder is given this
            // activity's preferences and this activity as its listener again.
            meetingBuilder.defaults = preferences;
            meetingBuilder.callback = this;
        }

        // Kept in a public static field so code outside this class can run the same fade-in; each
        // onCreate loads it again.
        customViewAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        locationHelper = new LocationHelper(this);
        // The activity itself is the LocationListener, so onLocationChanged receives every fix.
        locationHelper.requestUpdates(this);

        final ActionBar actionBar = getSupportActionBar();
        // The badge is a plain TextView built with the action bar's themed context so its text
        // matches the bar. onInvitationCount sets its number, and BadgeClickListener opens the
        // notification drawer.
        final TextView badge = new TextView(actionBar.getThemedContext());
        badge.setOnClickListener(new BadgeClickListener(this));
        defaultActionBarContent = badge;
        // END with CENTER_VERTICAL places the badge at the trailing edge.
        // setDisplayShowCustomEnabled is needed, or the custom view is not drawn.
        actionBar.setCustomView(badge, new ActionBar.LayoutParams(Gravity.END | Gravity.CENTER_VERTICAL));
        actionBar.setDisplayShowCustomEnabled(true);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        final FragmentManager fm = getFragmentManager();
        // The drawers are fragments declared in the layout, so they are found rather than added.
        // The notification drawer gets its layout and view through field assignments instead of a
        // setUp call.
        navigationDrawer = (NavigationDrawerFragment) fm.findFragmentById(R.id.navigation_drawer);
        navigationDrawer.setUp(R.id.navigation_drawer, drawerLayout);
        notificationDrawer = (NotificationDrawerFragment) fm.findFragmentById(R.id.notification_drawer);
        notificationDrawer.drawerLayout = drawerLayout;
        notificationDrawer.drawerView = findViewById(R.id.notification_drawer);
        navigationDrawer.openDrawerOnFirstRun();

        // The first screen and the launch intent are handled only on a fresh start. After
        // recreation the fragment manager restores the shown screen, and handling the intent again
        // would repeat its action.
        if (savedInstanceState == null) {
            if (UserPreferences.getInstance(this).isLoggedIn()) {
                showStep(1);
            } else {
                showFragment(0, new StartScreenFragment());
            }
            handleIntent(getIntent());
        }
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newest intent rather than the one that
        // first started the activity.
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * Acts on the intents of the app's notifications. One without an action only brings the app
     * to the front.
     */
    private void handleIntent(final Intent intent) {
        // The action may be null. Because the constant comes first in each equals call, a null
        // action falls through both branches and nothing happens.
        final String action = intent.getAction();
        if (ACTION_JOIN_MEETING.equals(action)) {
            final String key = intent.getStringExtra(EXTRA_MEETING_KEY);
            // The drawer reports the meeting as soon as its invitation is listed.
            notificationDrawer.currentMeetingId = key;
        } else if (ACTION_OPEN_DRAWER.equals(action)) {
            openNotificationDrawer();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the location updates and drops the preference listener registered in onCreate, so
        // neither outlives this instance.
        locationHelper.removeUpdates(this);
        preferences.unregisterOnSharedPreferenceChangeListener(calendarPreferenceListener);
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the getParcelable calls in onCreate.
        outState.putParcelable("meeting_builder", meetingBuilder);
        outState.putParcelable("meeting", meeting);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The loop stops at the first handler that returns true, so later handlers never see a
        // result an earlier one claimed. A result no handler claims is ignored.
        for (int i = 0; i < resultHandlers.size(); i++) {
            if (resultHandlers.get(i).handleActivityResult(requestCode, resultCode, data)) {
                break;
            }
        }
    }

    public void registerResultHandler(final ActivityResultHandler handler) {
        resultHandlers.add(handler);
    }

    public void unregisterResultHandler(final ActivityResultHandler handler) {
        resultHandlers.remove(handler);
    }

    /**
     * Back asks the settings screen, else the fragment shown, whether to go back.
     */
    @Override
    public void onBackPressed() {
        // A FlowCondition set on the activity wins over the shown fragment, and only an
        // InstameetFragment in the container can stand in for one. The condition returns true to
        // allow the back step and false to consume the press. With no condition at all, back
        // always goes back.
        FlowCondition condition = flowCondition;
        if (condition == null) {
            final Fragment shown = getFragmentManager().findFragmentById(R.id.fragment_container);
            if (shown instanceof InstameetFragment) {
                condition = (InstameetFragment) shown;
            }
        }
        if (condition == null || condition.onBackPressed()) {
            goBack();
        }
    }

    /**
     * Shows the previous screen, or closes the app on the first one.
     */
    public void goBack() {
        final FragmentManager fm = getFragmentManager();
        // popBackStack runs asynchronously and undoes the last showFragment made with a non-zero
        // mode. With an empty stack the shown screen is the base one, so the activity closes
        // instead.
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            finish();
        }
    }

    /**
     * Shows a step (see the class comment). Step 1 starts a new meeting from the defaults.
     */
    public void showStep(final int stepId) {
        final Fragment fragment;
        // Example: showStep(26) makes HostLobbyFragment the new base screen with an empty back
        // stack. An unknown id such as 2 returns without touching the screen.
        switch (stepId) {
            case 1:
                // A logged-out user gets the account dialog instead, and the builder keeps its
                // contents because reset is never reached.
                if (!UserPreferences.getInstance(this).isLoggedIn()) {
                    new AccountDialogFragment().show(getFragmentManager(), "account_dialog");
                    return;
                }
                // reset reads the activity's preferences, so defaults saved in settings since the
                // last meeting take effect.
                meetingBuilder.reset(preferences);
                fragment = HostGatherDetailsFragment.newInstance();
                break;
            case 26:
                fragment = HostLobbyFragment.newInstance();
                break;
            case 25:
                fragment = HostRefineFragment.newInstance();
                break;
            case 27:
                fragment = HostDoneFragment.newInstance();
                break;
            default:
                return;
        }
        // The pop and the replace are queued in that order, so the overlays go first and the step
        // becomes the only screen. Back from it then finishes the activity.
        clearFragments();
        showFragment(0, fragment);
    }

    /**
     * Leaves the current step for the given one once its fragment agrees (it may ask first).
     */
    private void startFlow(final int stepId) {
        // Only a resumed fragment is asked; when none is resumed, the step is shown at once. A
        // fragment that agrees answers by calling resumeFlow.
        final InstameetFragment fragment = currentFragment;
        if (fragment != null && fragment.isResumed()) {
            fragment.startFlow(stepId, null);
        } else {
            showStep(stepId);
        }
    }

    /**
     * The fragment agreed to leave its step.
     */
    public void resumeFlow(final int stepId, final Bundle args) {
        // Goes through showStep, so step 1 still checks the login and resets the builder.
        showStep(stepId);
    }

    /**
     * Puts the fragment into the content container: mode 0 replaces what is shown, any other
     * mode lays it over it until back.
     */
    public void showFragment(final int mode, final Fragment fragment) {
        // replace removes whatever the container shows. With mode 0 the change stays off the back
        // stack, so back skips it. With any other mode the transaction is added under a null name,
        // so goBack's popBackStack brings back the screen it covered.
        final android.app.FragmentTransaction transaction = getFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment);
        if (mode != 0) {
            transaction.addToBackStack(null);
        }
        // commit is asynchronous, so the fragment is attached when the manager runs its pending
        // transactions, not when this call returns. Calling it after onSaveInstanceState throws
        // IllegalStateException.
        transaction.commit();
    }

    /**
     * Shows the fragment until back.
     */
    public void showFragment(final Fragment fragment) {
        showFragment(1, fragment);
    }

    /**
     * Removes every screen laid over the first one.
     */
    public void clearFragments() {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, leaving the screen last
        // shown with mode 0. On an empty stack it does nothing.
        getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Blocks the screen with the progress dialog until hideProgress.
     */
    public void showProgress(final InstameetFragment owner) {
        // Only the first call makes a dialog; further calls while it is up do nothing, and a
        // single hideProgress closes it however many calls came before.
        if (progressDialog == null) {
            progressDialog = ProgressDialogFragment.newInstance();
            progressDialog.show(getFragmentManager(), "progress");
        }
    }

    public void hideProgress() {
        if (progressDialog != null) {
            // dismissAllowingStateLoss lets the close work even after the activity's state is
            // saved. Nulling the field lets the next showProgress build a new dialog.
            progressDialog.dismissAllowingStateLoss();
            progressDialog = null;
        }
    }

    /**
     * The account was saved or cleared: the drawer shows it and connects with it, and without
     * an account the server session ends and the start screen is shown.
     */
    public void reload() {
        navigationDrawer.reset();
        navigationDrawer.refreshHeader();
        if (!UserPreferences.getInstance(this).isLoggedIn()) {
            ((InstameetApplication) getApplication()).getSioClient().disconnect();
            // The adapter's list is emptied and its view notified before updateBadge runs.
            // clearFragments comes before the replace, so back from the start screen closes the
            // app.
            notificationDrawer.adapter.events.clear();
            notificationDrawer.adapter.notifyDataSetChanged();
            notificationDrawer.updateBadge();
            clearFragments();
            showFragment(0, new StartScreenFragment());
        }
    }

    /**
     * The done button of the add-attendees screen.
     */
    public void handleButtonClick() {
        goBack();
    }

    public void onAccountsSubmitted() {
        // Like handleButtonClick and onUserSettingsSaved, this only calls goBack: it pops the
        // screen laid over the current one, or finishes when there is none.
        goBack();
    }

    public void onUserSettingsSaved() {
        goBack();
    }

    /**
     * A step stopped: it no longer wants to hear of cancelled meetings.
     */
    public void stopPolling() {
        // The drawer holds a single cancelListener, so clearing it detaches whichever step set it
        // last.
        notificationDrawer.cancelListener = null;
    }

    @Override
    public void onNavigationDrawerItemSelected(final int position) {
        // Read once before the switch; only position 4 uses it.
        final boolean loggedIn = UserPreferences.getInstance(this).isLoggedIn();
        // Positions: 0 starts a new meeting through startFlow, so the shown step may ask first; 1
        // is the start screen; 2 is help; 3 is the calendar app; 4 is settings, or the account
        // dialog when logged out; 5 logs out. Any other position does nothing.
        switch (position) {
            case 0:
                startFlow(1);
                break;
            case 1:
                // These screens use mode 1, so they are laid over the current one and back returns
                // to it.
                showFragment(new StartScreenFragment());
                break;
            case 2:
                showFragment(HelpFragment.newInstance());
                break;
            case 3:
                // getLaunchIntentForPackage returns null when the package is not installed or has
                // no launcher entry; InstameetApplication.marketIntent is started instead.
                final Intent calendar = getPackageManager().getLaunchIntentForPackage("com.telnetro.ecal");
                startActivity(calendar != null ? calendar : InstameetApplication.marketIntent);
                break;
            case 4:
                if (loggedIn) {
                    showFragment(SettingsFragment.newInstance());
                } else {
                    new AccountDialogFragment().show(getFragmentManager(), "account_dialog");
                }
                break;
            case 5:
                // Only the credentials are cleared; this method itself changes no screen.
                UserPreferences.getInstance(this).clearCredentials();
                break;
        }
    }

    /**
     * The server session is up: the invitations are asked for again.
     */
    @Override
    public void onServerJoined() {
        // Only a resumed drawer subscribes, so a join that arrives while the drawer is not resumed
        // is ignored here.
        if (notificationDrawer.isResumed()) {
            notificationDrawer.subscribe();
        }
    }

    /**
     * Shows an invitation to answer. A meeting key the join intent left waiting is now served.
     */
    @Override
    public void onEventSelected(final InstameetSioClient.EventInfo event) {
        // Cleared first, so the waiting key counts as served even when only the account dialog
        // appears.
        notificationDrawer.currentMeetingId = null;
        if (!UserPreferences.getInstance(this).isLoggedIn()) {
            new AccountDialogFragment().show(getFragmentManager(), "account_dialog");
            return;
        }
        InvitationDialog.newInstance(event).show(getFragmentManager(), "invitation");
    }

    /**
     * Shows the number of invitations.
     */
    @Override
    public void onInvitationCount(final int count) {
        ((TextView) defaultActionBarContent).setText(count > 0 ? String.valueOf(count) : null);
    }

    final void openNotificationDrawer() {
        // GravityCompat.END is the trailing edge: right in left-to-right layouts and left in
        // right-to-left ones.
        drawerLayout.openDrawer(GravityCompat.END);
    }

    @Override
    public void onMeetingSelected(final Meeting meeting) {
        // The builder's calendar id replaces whatever the meeting carried, and this meeting
        // becomes the one onSaveInstanceState parcels.
        meeting.calendarId = meetingBuilder.calendarId;
        this.meeting = meeting;
    }

    /**
     * Keeps the location, and tells the server where the user is.
     */
    @Override
    public void onLocationChanged(final Location location) {
        // The fix is kept even when logged out, so lastLocation always follows the latest update;
        // only a logged-in user's position is sent.
        lastLocation = location;
        final UserPreferences user = UserPreferences.getInstance(this);
        if (user.isLoggedIn()) {
            ((InstameetApplication) getApplication()).getSioClient().updateUser(user.getValue("user_name"),
                    user.getValue("user_email_address"), location.getLatitude(), location.getLongitude(),
                    new UserUpdateListener(this));
        }
    }

    /** Sign in from the account dialog: the start screen. */
    @Override
    public void onReady() {
        // Same order as the logged-out branch of reload: clear the overlays, then make the start
        // screen the base screen.
        clearFragments();
        showFragment(0, new StartScreenFragment());
    }

    /** Register from the account dialog. */
    @Override
    public void onRetry() {
        // Shown with mode 1, so back returns to the screen below.
        showFragment(RegisterFragment.newInstance());
    }

    @Override
    public void onDismissed() {
    }

    /**
     * A busy span of a calendar, in epoch milliseconds, with an optional label.
     */
    public static class CalendarBlock implements Parcelable {

        public static final Parcelable.Creator CREATOR = new CalendarBlockCreator();

        public long start;
        public long end;
        public String label;

        /**
         * Reads start, end and label in the order writeToParcel writes them; both must change
         * together, or every later field is misread.
         */
        CalendarBlock(final Parcel source) {
            start = source.readLong();
            end = source.readLong();
            label = source.readString();
        }

        public CalendarBlock(final long start, final long end) {
            // label stays null for a plain busy span, and Parcel writes and reads a null string as
            // null.
            this(start, end, null);
        }

        public CalendarBlock(final long start, final long end, final String label) {
            this.start = start;
            this.end = end;
            this.label = label;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            dest.writeLong(start);
            dest.writeLong(end);
            dest.writeString(label);
        }
    }

    /**
     * A meeting sent to the server: what the builder held when it was sent, plus what the server
     * and the later steps add to it (meeting id, the invitees' blocks, the chosen time, the event).
     */
    public static class Meeting implements Parcelable {

        public static final Parcelable.Creator CREATOR = new MeetingCreator();

        /** First hour of each part of the day (ActivityType 1..4), local time. */
        private static final int[] FIRST_HOURS = {8, 8, 12, 17};
        /** Hour after the last hour of each part of the day. */
        private static final int[] END_HOURS = {22, 12, 17, 22};

        public String meetingId;
        public String title;
        public String location;
        public String description;
        public int durationMinutes;
        public EventSlot timeframe;
        public int startYear;
        public int startMonth;
        public int startDay;
        public int untilYear;
        public int untilMonth;
        public int untilDay;
        public String organizerName;
        public String organizerEmail;
        public String organizerId;
        /** E-mail address of the user who sends the meeting. */
        public String ownerEmail;
        public List<Invitee> invitees = new ArrayList<Invitee>();
        /** The owner's own busy blocks. */
        public List<CalendarBlock> calendarBlocks = new ArrayList<CalendarBlock>();
        /** Invitee e-mail to ArrayList of CalendarBlock. */
        public Bundle inviteeBlocks = new Bundle();
        /** Invited e-mail to the e-mail of the app user it belongs to. */
        public Bundle instameetUsers = new Bundle();
        public List<String> instameetUserNames = new ArrayList<String>();
        public long createdAt;
        /**
         * Stays -1 until onMeetingSelected copies the builder's calendar id, which is itself -1
         * when no default calendar is stored.
         */
        public long calendarId = -1L;
        public int color;
        public long startMillis;
        public long endMillis;
        public long eventId;

        /**
         * Must read fields in exactly the order writeToParcel writes them. The lists are filled in
         * place, and inviteeBlocks needs CalendarBlock's class loader so the blocks it holds can
         * be rebuilt.
         */
        Meeting(final Parcel source) {
            meetingId = source.readString();
            title = source.readString();
            location = source.readString();
            description = source.readString();
            durationMinutes = source.readInt();
            timeframe = (EventSlot) source.readSerializable();
            startYear = source.readInt();
            startMonth = source.readInt();
            startDay = source.readInt();
            untilYear = source.readInt();
            untilMonth = source.readInt();
            untilDay = source.readInt();
            organizerName = source.readString();
            organizerEmail = source.readString();
            organizerId = source.readString();
            ownerEmail = source.readString();
            source.readList(invitees, Invitee.class.getClassLoader());
            source.readList(calendarBlocks, CalendarBlock.class.getClassLoader());
            inviteeBlocks = source.readBundle(CalendarBlock.class.getClassLoader());
            instameetUsers = source.readBundle();
            source.readStringList(instameetUserNames);
            createdAt = source.readLong();
            calendarId = source.readLong();
            color = source.readInt();
            startMillis = source.readLong();
            endMillis = source.readLong();
            eventId = source.readLong();
        }

        public Meeting(final List<Invitee> invitees, final String title, final String location,
                final String description, final int durationMinutes, final EventSlot timeframe,
                final int startYear, final int startMonth, final int startDay,
                final int untilYear, final int untilMonth, final int untilDay,
                final String organizerName, final String organizerEmail, final String organizerId,
                final String ownerEmail, final List<CalendarBlock> calendarBlocks) {
            // addAll copies the list structure, so later changes to the caller's lists do not
            // reach this meeting, though the Invitee and CalendarBlock objects themselves are
            // shared.
            this.invitees.addAll(invitees);
            this.title = title;
            this.location = location;
            this.description = description;
            this.durationMinutes = durationMinutes;
            this.timeframe = timeframe;
            this.startYear = startYear;
            this.startMonth = startMonth;
            this.startDay = startDay;
            this.untilYear = untilYear;
            this.untilMonth = untilMonth;
            this.untilDay = untilDay;
            this.organizerName = organizerName;
            this.organizerEmail = organizerEmail;
            this.organizerId = organizerId;
            this.ownerEmail = ownerEmail;
            this.calendarBlocks.addAll(calendarBlocks);
            // createdAt is not a parameter; it is stamped with the current time when the meeting
            // is built.
            this.createdAt = System.currentTimeMillis();
        }

        /**
         * First visible hour of the meeting's part of the day.
         */
        public static int startHour(final Meeting meeting) {
            // FIRST_HOURS and END_HOURS are indexed by timeOfDay - 1: ALL_DAY runs 8 to 22,
            // MORNING 8 to 12, NOON 12 to 17 and EVENING 17 to 22. Example: timeOfDay 3 gives
            // FIRST_HOURS[2] = 12. Values outside 1 to 4 throw ArrayIndexOutOfBoundsException.
            return FIRST_HOURS[meeting.timeframe.timeOfDay - 1];
        }

        /**
         * Last visible hour (inclusive) of the meeting's part of the day.
         */
        public static int endHour(final Meeting meeting) {
            // Subtracts one because END_HOURS holds the hour after the last one: NOON's 17 gives
            // 16, the last whole hour shown.
            return END_HOURS[meeting.timeframe.timeOfDay - 1] - 1;
        }

        /**
         * Milliseconds after local midnight where the given part of the day starts.
         */
        public static long getDayStartOffset(final int timeOfDay) {
            // The long literal keeps the product in long arithmetic. Example: timeOfDay 4
            // (EVENING) gives 17 * 3600000 = 61200000.
            return FIRST_HOURS[timeOfDay - 1] * 3600000L;
        }

        /**
         * Milliseconds after local midnight where the given part of the day ends.
         */
        public static long getDayEndOffset(final int timeOfDay) {
            // Unlike endHour, this is not reduced by one: timeOfDay 2 (MORNING) gives 12 * 3600000
            // = 43200000, which is noon exactly.
            return END_HOURS[timeOfDay - 1] * 3600000L;
        }

        public int getInviteeCount() {
            return invitees.size();
        }

        public Invitee getInvitee(final int index) {
            return invitees.get(index);
        }

        /**
         * Whether the server reported the invitee's address as belonging to an app user.
         */
        public boolean isInstameetUser(final Invitee invitee) {
            // A plain key lookup, so the invitee's e-mail must match the stored key exactly, case
            // included.
            return instameetUsers.containsKey(invitee.email);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            // This order is the wire format that the Parcel constructor reads back; timeframe is
            // written as a Serializable.
            dest.writeString(meetingId);
            dest.writeString(title);
            dest.writeString(location);
            dest.writeString(description);
            dest.writeInt(durationMinutes);
            dest.writeSerializable(timeframe);
            dest.writeInt(startYear);
            dest.writeInt(startMonth);
            dest.writeInt(startDay);
            dest.writeInt(untilYear);
            dest.writeInt(untilMonth);
            dest.writeInt(untilDay);
            dest.writeString(organizerName);
            dest.writeString(organizerEmail);
            dest.writeString(organizerId);
            dest.writeString(ownerEmail);
            dest.writeList(invitees);
            dest.writeList(calendarBlocks);
            dest.writeBundle(inviteeBlocks);
            dest.writeBundle(instameetUsers);
            dest.writeStringList(instameetUserNames);
            dest.writeLong(createdAt);
            dest.writeLong(calendarId);
            dest.writeInt(color);
            dest.writeLong(startMillis);
            dest.writeLong(endMillis);
            dest.writeLong(eventId);
        }

        /**
         * The meeting being filled in by the host, before it is sent. A fresh one holds the
         * defaults of the settings screen.
         */
        public static class Builder implements Parcelable {

            public static final Parcelable.Creator CREATOR = new MeetingBuilderCreator();

            public List<Invitee> invitees = new ArrayList<Invitee>();
            public String title;
            public String location;
            public String description;
            public int durationMinutes;
            public EventSlot timeframe;
            public int startYear;
            public int startMonth;
            public int startDay;
            public int untilYear;
            public int untilMonth;
            public int untilDay;
            /**
             * -1 means no calendar is chosen; reset takes the stored default, or -1 when none is
             * stored.
             */
            public long calendarId = -1L;
            public String calendarName;
            public String accountName;
            public String organizerName;
            public String organizerEmail;
            public String organizerId;
            /** Told of each meeting made from this builder. Not parcelled. */
            public MeetingSelectionListener callback;
            /** The default preferences a reset reads. Not parcelled. */
            public SharedPreferences defaults;

            /**
             * reset fills the dates, duration, timeframe and calendar from the defaults, so a new
             * builder never starts with empty dates.
             */
            Builder(final SharedPreferences defaults, final MeetingSelectionListener callback) {
                this.defaults = defaults;
                this.callback = callback;
                reset(defaults);
            }

            /**
             * Reads in writeToParcel's order. callback and defaults stay null here until
             * InstameetActivity.onCreate sets them.
             */
            Builder(final Parcel source) {
                source.readList(invitees, Invitee.class.getClassLoader());
                title = source.readString();
                location = source.readString();
                description = source.readString();
                durationMinutes = source.readInt();
                timeframe = (EventSlot) source.readSerializable();
                startYear = source.readInt();
                startMonth = source.readInt();
                startDay = source.readInt();
                untilYear = source.readInt();
                untilMonth = source.readInt();
                untilDay = source.readInt();
                calendarId = source.readLong();
                calendarName = source.readString();
                accountName = source.readString();
                organizerName = source.readString();
                organizerEmail = source.readString();
                organizerId = source.readString();
            }

            /**
             * Starts a new meeting: default title, location and calendar, no invitees, one hour
             * on workdays from today for a week.
             */
            public void reset(final SharedPreferences defaults) {
                invitees.clear();
                // Missing preferences give an empty title and location rather than null.
                title = defaults.getString("default_title", "");
                location = defaults.getString("default_location", "");
                description = "";
                durationMinutes = 60;
                timeframe = EventSlot.WORKDAYS;
                // Time months are zero-based (0 is January), and they are copied unchanged, so the
                // builder's months are zero-based too.
                final Time time = new Time();
                time.setToNow();
                startYear = time.year;
                startMonth = time.month;
                startDay = time.monthDay;
                // Adding 7 can run past the month's end. normalize carries the overflow, with true
                // telling it to ignore the daylight-saving flag: the 28th of a 31-day month
                // becomes the 4th of the next, and month 11 rolls into month 0 of the next year.
                time.monthDay += 7;
                time.normalize(true);
                untilYear = time.year;
                untilMonth = time.month;
                untilDay = time.monthDay;
                // The calendar name and account are set to null even when a default id is found,
                // because setCalendar stores exactly what it is given with no lookup.
                setCalendar(defaults.getLong("default_calendar", -1L), null, null);
            }

            public void setCalendar(final long id, final String name, final String accountName) {
                this.calendarId = id;
                this.calendarName = name;
                this.accountName = accountName;
            }

            public int getInviteeCount() {
                return invitees.size();
            }

            public Invitee getInvitee(final int index) {
                return invitees.get(index);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(final Parcel dest, final int flags) {
                // The order must match the Parcel constructor; callback and defaults are left out.
                dest.writeList(invitees);
                dest.writeString(title);
                dest.writeString(location);
                dest.writeString(description);
                dest.writeInt(durationMinutes);
                dest.writeSerializable(timeframe);
                dest.writeInt(startYear);
                dest.writeInt(startMonth);
                dest.writeInt(startDay);
                dest.writeInt(untilYear);
                dest.writeInt(untilMonth);
                dest.writeInt(untilDay);
                dest.writeLong(calendarId);
                dest.writeString(calendarName);
                dest.writeString(accountName);
                dest.writeString(organizerName);
                dest.writeString(organizerEmail);
                dest.writeString(organizerId);
            }
        }
    }
}

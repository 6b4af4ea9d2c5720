/*
 * Runs the navigation drawer. It fills the drawer list with six fixed entries, ties the drawer to
 * the action bar toggle, and builds a header from the stored user's name, email, scaled profile
 * image and account-type icon. It listens to the application's shared socket client and shows the
 * connection state. After a disconnect, a leave or an error it queues a reconnect on a Handler,
 * and the delay grows with the square of the attempt number. A status event opens an
 * update-required dialog. The host must be an AppCompatActivity and an InstameetActivity that
 * implements NavigationDrawerCallbacks. Network changes are received from onCreate to onDestroy,
 * and user-image broadcasts only between onStart and onStop.
 */
package com.telnetro.instameet.app;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telnetro.android.AlertDialogBuilder;
import com.telnetro.android.AlertDialogFragment;
import com.telnetro.android.DialogClickListener;
import com.telnetro.ecal.eventplanner.R;
import com.telnetro.gcm.GcmHelper;
import com.telnetro.gcm.GcmRegisterTask;
import com.telnetro.instameet.app.util.BitmapSizer;
import com.telnetro.instameet.app.comm.InstameetSioClient;
import com.telnetro.instameet.app.comm.MeetingEventListener;
import com.telnetro.instameet.app.login.DownloadUserProfileImageService;

import java.io.File;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public class NavigationDrawerFragment extends Fragment implements MeetingEventListener {
    /**
     * Preference key for whether the user has learned about the drawer.
     */
    private static final String DRAWER_VISITED_KEY = "navigation_drawer_learned";
    /**
     * Loaded in onCreate from the default SharedPreferences under DRAWER_VISITED_KEY, with false
     * as the default; openDrawerOnFirstRun opens the drawer only while it is false.
     */
    boolean drawerLearned;
    /**
     * A pointer to the current callbacks instance (the Activity).
     */
    NavigationDrawerCallbacks callbacks;
    /**
     * Helper component that ties the action bar to the navigation drawer.
     */
    ActionBarDrawerToggle drawerToggle;
    DrawerLayout drawerLayout;
    ListView drawerList;
    View drawerView;
    /**
     * When false, scheduleRetry still records the attempt number but queues no reconnect.
     */
    boolean retryEnabled = true;

    /**
     * Starts as the active network's state, read when the fragment is created.
     */
    boolean isConnected;
    InstameetSioClient sioClient;
    private UserPreferences preferences;
    private TextView serverStatusText;
    private TextView profileNameText;
    private ImageView accountImageView;
    private ImageView socialIconView;
    private int usernameStyle;
    private int emailStyle;
    /**
     * True when onCreate received saved state, so the first-run drawer opening is skipped after a
     * recreation.
     */
    private boolean wasRestored;
    private BroadcastReceiver connectivityReceiver;
    private BroadcastReceiver userImageReceiver;
    private String updateMessage;
    private DialogClickListener updateDialogListener;
    private InstameetActivity activity;
    /**
     * True between onStart and onStop; onError only schedules a retry while it is true.
     */
    boolean isStarted;
    /**
     * Message what 0 is the only kind used here: a queued reconnect, with the attempt number in
     * arg1.
     */
    private Handler handler;
    /**
     * Attempt counter for the reconnect delay; reset and onConnected set it back to 0.
     */
    int retryAttempt;

    public NavigationDrawerFragment() {
    }

    /**
     * Each step is guarded because this can run before setUp or onCreateView, or after onDetach
     * has cleared callbacks.
     */
    void selectItem(int position) {
        if (drawerList != null) {
            drawerList.setItemChecked(position, true);
        }
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(drawerView);
        }
        if (callbacks != null) {
            callbacks.onNavigationDrawerItemSelected(position);
        }
    }

    /**
     * Ties the drawer to the activity's action bar: the home button toggles it, and a first open
     * registers for push messages.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        // Looked up in the activity's hierarchy, not this fragment's view; this is the view passed
        // to openDrawer, closeDrawer and isDrawerOpen.
        drawerView = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;

        ActionBar actionBar = getActionBarCompat();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        drawerToggle = new DrawerToggleListener(this, getActivity(), drawerLayout);
        // The indicator is synced once the layout has restored its drawer state.
        drawerLayout.post(new DrawerOpenRunnable(this));
        // Registered as a drawer listener so the toggle follows the drawer's slide, open and close
        // events.
        drawerLayout.addDrawerListener(drawerToggle);
    }

    /**
     * Registers for push messages when no registration id is stored yet.
     */
    void registerForPush() {
        GcmHelper helper = GcmHelper.getInstance(getActivity());
        // Only starts when no gcm_id is stored and no registration is in flight; the flag is
        // raised before the task runs, so a second call meanwhile starts no second task.
        if (preferences.getValue("gcm_id") == null && !helper.registering) {
            helper.registering = true;
            new GcmRegisterTask(helper).execute();
        }
    }

    /**
     * Drops a reconnect still queued for the previous account.
     */
    public final void reset() {
        // Clearing both the counter and the queued message means the next failure starts again at
        // the shortest delay.
        retryAttempt = 0;
        handler.removeMessages(0);
    }

    /**
     * Opens the app's page in the store.
     */
    void openPlayStore() {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse("market://details?id=com.telnetro.ecal.eventplanner"));
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created on the main thread in onCreate, so delayed reconnects are handled on the UI
        // thread by NavigationHandler.
        handler = new Handler(new NavigationHandler(this));

        // Read in the flag indicating whether or not the user has demonstrated awareness of the
        // drawer.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        drawerLearned = sp.getBoolean(DRAWER_VISITED_KEY, false);

        if (savedInstanceState != null) {
            // Any saved state, even an empty Bundle, counts as a restore.
            wasRestored = true;
        }

        connectivityReceiver = new NetworkChangeReceiver(this);
        final Activity ctx = getActivity();
        final IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        // Registered against the activity for the whole life of the fragment and unregistered
        // against the same activity in onDestroy.
        getActivity().registerReceiver(connectivityReceiver, intentFilter);
        isConnected = isNetworkConnected(ctx);
        // Created here, but registered with LocalBroadcastManager only from onStart to onStop.
        userImageReceiver = new DrawerRefreshReceiver(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(connectivityReceiver);
        // A reconnect still queued would otherwise run on the detached fragment.
        handler.removeMessages(0);
    }

    static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // No active network counts as not connected.
        return activeNetwork == null ? false : activeNetwork.isConnected();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Indicate that this fragment would like to influence the set of actions in the action bar.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);

        drawerList = (ListView)v.findViewById(R.id.list);
        drawerList.setOnItemClickListener(new DrawerItemClickListener(this));
        Context actionBarContext = getActionBarCompat().getThemedContext();
        // The Holo Light wrapper makes the list rows use a light theme whatever the action bar's
        // theme is.
        ContextThemeWrapper context = new ContextThemeWrapper(actionBarContext, android.R.style.Theme_Holo_Light);

        NavigationDrawerAdapter adapter = new NavigationDrawerAdapter(context,
                new DrawerItem(0, R.string.title_section_home, R.drawable.ic_nav_plan_event),
                new DrawerItem(0, R.string.title_section_introduction, R.drawable.ic_nav_intro),
                new DrawerItem(0, R.string.title_section_help, R.drawable.ic_nav_help),
                new DrawerItem(0, R.string.ecal_calendar, R.drawable.ic_nav_ecal),
                new DrawerItem(1, R.string.settings, R.drawable.ic_nav_settings),
                new DrawerItem(1, R.string.title_section_logout, R.drawable.ic_logout));

        drawerList.setAdapter(adapter);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        serverStatusText = (TextView)view.findViewById(R.id.server_status);
        profileNameText = (TextView)view.findViewById(R.id.navigationdrawer_profile_name_text);
        socialIconView = (ImageView)view.findViewById(R.id.navigationdrawer_profile_social_icon);
        accountImageView = (ImageView)view.findViewById(R.id.navigationdrawer_account_image);
        // A style of 0 would make updateHeader skip that span.
        usernameStyle = R.style.UsernameAppearance;
        emailStyle = R.style.EmailAppearance;
    }

    final void updateHeader(Context context) {
        if (preferences.isLoggedIn()) {
            String email = preferences.getValue("user_email_address");
            String name = preferences.getValue("user_name");

            SpannableStringBuilder bld = new SpannableStringBuilder();
            bld.append(name);
            int endRange = bld.length();
            bld.append("\n" + email);
            if (usernameStyle != 0)
                bld.setSpan(new TextAppearanceSpan(context, usernameStyle), 0, endRange, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (emailStyle != 0)
                bld.setSpan(new TextAppearanceSpan(context, emailStyle), endRange, bld.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            profileNameText.setVisibility(View.VISIBLE);
            profileNameText.setText(bld);

            accountImageView.setVisibility(View.VISIBLE);
            File userImage = DownloadUserProfileImageService.getProfileImageFile(context);
            if (userImage.exists()) {
                Resources res = context.getResources();
                // The target side is 240 dp in pixels; at density 2.0 that is 480 px.
                int size = (int)(240 * res.getDisplayMetrics().density);
                String filePath = userImage.getAbsolutePath();

                BitmapFactory.Options bm = new BitmapFactory.Options();
                // The first decode only reads the image's bounds and allocates no pixels;
                // BitmapSizer picks a sample factor from those bounds, and the second decode loads
                // the reduced bitmap.
                bm.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filePath, bm);
                bm.inSampleSize = BitmapSizer.calculateInSampleSize(bm, size, size);
                bm.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeFile(filePath, bm);
                // decodeFile returns null when the file cannot be decoded, and then the view keeps
                // whatever image it showed before.
                if (bitmap != null) {
                    // Scaled to an exact size-by-size square, whatever the source's aspect ratio.
                    bitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
                    Drawable image = new BitmapDrawable(res, bitmap);
                    accountImageView.setImageDrawable(image);
                    accountImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
            } else {
                accountImageView.setImageResource(R.drawable.sidemenu_nophoto);
            }

            String type = preferences.getValue("user_type");
            // A null type or "ecal" hides the icon; any other unlisted value leaves the icon as it
            // was.
            if (type == null || type.equals("ecal")) {
                socialIconView.setVisibility(View.GONE);
            } else if (type.equals("google_plus")) {
                socialIconView.setVisibility(View.VISIBLE);
                socialIconView.setImageResource(R.drawable.account_googleplus);
            } else if (type.equals("facebook")) {
                socialIconView.setVisibility(View.VISIBLE);
                socialIconView.setImageResource(R.drawable.account_facebook);
            }
        } else {

            // The text is reset even though the view is hidden right after.
            profileNameText.setText(R.string.no_account);
            profileNameText.setVisibility(View.GONE);
            accountImageView.setVisibility(View.GONE);
            socialIconView.setVisibility(View.GONE);
        }
    }

    public final boolean isDrawerOpen() {
        return drawerLayout != null && drawerLayout.isDrawerOpen(drawerView);
    }

    /**
     * If the user hasn't 'learned' about the drawer, open it to introduce them to the drawer.
     */
    public final void openDrawerOnFirstRun() {
        boolean loggedIn = preferences.isLoggedIn();

        // All three must hold: the drawer not yet learned, no restored state, and a logged-in
        // user.
        if (!drawerLearned && !wasRestored && loggedIn) {
            drawerLayout.openDrawer(drawerView);
        }
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        try {
            callbacks = (NavigationDrawerCallbacks)activity;
        } catch (ClassCastException ex) {
            // Rethrown with a message that names the interface the activity is missing.
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }

        // The application-wide client; this fragment registers as its meeting listener here, and
        // onDetach calls the same method with null.
        sioClient = ((InstameetApplication)activity.getApplication()).getSioClient();
        sioClient.addMeetingEventListener(this);
        this.activity = (InstameetActivity)activity;

        Context context = activity;
        preferences = UserPreferences.getInstance(context);
        // After a recreation, the FragmentManager restores the update dialog under its tag, and
        // the dialog is given the new listener, built for the current activity.
        updateDialogListener = new ExitConfirmListener(this, activity);
        AlertDialogFragment f = (AlertDialogFragment)getFragmentManager().findFragmentByTag("needs_update_dialog");
        if (f != null)
            f.listener = updateDialogListener;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callbacks = null;
        sioClient.addMeetingEventListener(null);
    }

    @Override
    public void onStart() {
        super.onStart();
        isStarted = true;
        // Runs before the image receiver is registered; refreshHeader also asks the client to
        // connect if a user is logged in.
        refreshHeader();

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(activity);
        IntentFilter intentFilter = new IntentFilter("com.telnetro.ecal.eventplanner.user_image_downloaded");
        // Paired with the unregister in onStop, so header refreshes from downloaded images only
        // arrive while the fragment is started.
        localBroadcastManager.registerReceiver(userImageReceiver, intentFilter);
    }

    @Override
    public void onStop() {
        super.onStop();
        isStarted = false;
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(userImageReceiver);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The toggle must see configuration changes to keep its indicator in step.
        super.onConfigurationChanged(newConfig);
        // Forward the new configuration the drawer toggle component.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            // If the drawer is open, show the global menu items; ie clear the rest of them.
            if (drawerLayout != null && isDrawerOpen()) {
                // Only changes the action bar while the drawer is open; otherwise the bar is left
                // to other fragments.
                ActionBar actionBar = getActionBarCompat();
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
                actionBar.setTitle(R.string.app_name);
            }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Let the drawer toggle handle the home button.
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    final ActionBar getActionBarCompat() {
        // Goes through the AppCompat delegate, so the activity must be an AppCompatActivity.
        return ((AppCompatActivity)getActivity()).getDelegate().getSupportActionBar();
    }

    public final void refreshHeader() {
        UserPreferences prefs = preferences;

        if (prefs.isLoggedIn()) {
            String name = prefs.getValue("user_name");
            String email = prefs.getValue("user_email_address");

            // connect is called on every refresh while logged in; the status text then shows
            // whether the client is already connected.
            sioClient.connect(name, email);
            if (sioClient.isConnected())
                serverStatusText.setText(R.string.server_status_connected);
            else
                serverStatusText.setText(R.string.server_status_connecting);
        } else {
            serverStatusText.setText(R.string.server_status_disconnected);
        }
        updateHeader(getActivity());
    }

    /**
     * The delay is attempt squared times 500 ms: attempt 0 runs at once, 1 after 500 ms, 2 after
     * 2000 ms, 3 after 4500 ms. Removing queued messages first leaves at most one reconnect
     * pending; the new message is obtained but not yet queued, so the removal does not drop it.
     */
    final void scheduleRetry(int retryAttempt) {

        this.retryAttempt = retryAttempt;
        if (retryEnabled) {
            Message msg = handler.obtainMessage(0, retryAttempt, 0);
            handler.removeMessages(0);
            handler.sendMessageDelayed(msg, retryAttempt * retryAttempt * 500);
        }
    }

    @Override
    public final void onConnected() {
        // A successful connection restarts the backoff at attempt 0.
        retryAttempt = 0;
        serverStatusText.setText(R.string.server_status_logging_in);
    }

    @Override
    public final void onDisconnected() {
        serverStatusText.setText(R.string.server_status_disconnected);
        // A plain disconnect retries right away, with zero delay.
        scheduleRetry(0);
    }

    @Override
    public final void onJoined() {
        serverStatusText.setText(R.string.server_status_connected);

        NavigationDrawerCallbacks callbacks = this.callbacks;
        if (callbacks != null)
            callbacks.onServerJoined();
    }

    @Override
    public final void onLeft() {
        // Disconnecting first means the retry makes a fresh connection.
        sioClient.disconnect(); // Disconnect, but connect again later
        serverStatusText.setText(R.string.server_status_disconnected);
        scheduleRetry(0);
    }

    @Override
    public final void onError() {
        serverStatusText.setText(R.string.server_status_disconnected);
        // Each error while started raises the attempt by one and so lengthens the next delay.
        // onConnected resets the counter to 0.
        if (isStarted)
            scheduleRetry(retryAttempt + 1);
    }

    @Override
    public final void onStatus(String status) {
        // Kept in a field; the dialog itself shows the fixed update message resource, not this
        // status text.
        updateMessage = status;

        AlertDialogBuilder builder = new AlertDialogBuilder(R.string.app_needs_update_msg);
        builder.titleResId = R.string.app_needs_update;
        builder.negativeButtonResId = R.string.close;
        builder.positiveButtonResId = R.string.update;
        // Uses the same tag that onAttach looks up to give a restored dialog its listener.
        AlertDialogFragment f = builder.show(getFragmentManager(), "needs_update_dialog");
        f.listener = updateDialogListener;
    }
}

/*
 * Collects the invitees of the meeting being built into a swipeable list. Users can be added by
 * typing an email, by picking an autocomplete suggestion, or through dialogs for nearby users,
 * recent contacts and device contacts. Two loaders run from onCreate: the contacts loader feeds
 * autocomplete and the contact picker, and the recent-contacts loader feeds the recent dialog.
 * Both send their emails to the users cache, whose broadcast marks the matching entries in the
 * list. The list is filled from the activity's meeting builder in onStart and written back, and
 * also stored as recent contacts, in onPause. A long press opens a contextual mode for deleting
 * several rows at once.
 */
package com.telnetro.instameet.app.host;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.AsyncTaskLoader;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.IntentFilter;
import android.content.Loader;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnetro.ecal.eventplanner.R;
import com.telnetro.instameet.app.AccountInfo;
import com.telnetro.instameet.app.ActivityClickListener;
import com.telnetro.instameet.app.ContactSuggestionLoader;
import com.telnetro.instameet.app.InstameetActivity;
import com.telnetro.instameet.app.InstameetApplication;
import com.telnetro.instameet.app.InstameetUsersCache;
import com.telnetro.instameet.app.LocationSettingsListener;
import com.telnetro.instameet.app.RecentContactsInserter;
import com.telnetro.instameet.app.comm.Invitee;
import com.telnetro.instameet.app.comm.MeetingRequests;
import com.telnetro.instameet.app.comm.NamedItem;
import com.telnetro.instameet.app.util.Validators;
import com.telnetro.location.DeclineLocationClickListener;
import com.telnetro.location.EnableLocationClickListener;
import com.telnetro.location.LocationHelper;
import com.telnetro.swipe.PauseScrollListener;
import com.telnetro.swipe.SwipeTouchListener;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * You can add attendees by selecting them from your contacts, from the users in your recent meetings/requests,
 * from the users nearby, or by entering their e-mail address manually.
 * <p/>
 */
public final class AddAttendeesFragment extends Fragment
        implements LoaderManager.LoaderCallbacks<List<? extends AccountInfo>>,
        View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        ContactSelectionListener, UserSelectionListener {

    public static String appName = "instameet";
    /**
     * Loader ids. onCreateLoader and onLoadFinished dispatch on these two values, so a new loader
     * needs a new id handled in both.
     */
    private static final int LOADER_ENTERED_CONTACTS = 0;
    private static final int LOADER_RECENT_CONTACTS = 1;

    /**
     * Result of the contacts loader. It is null until that load finishes, which is why
     * addTypedEmail checks for null before searching it.
     */
    private List<? extends AccountInfo> contacts;
    /**
     * Result of the recent-contacts loader. It is null until that load finishes, and it is handed
     * to RecentContactsDialog unchanged.
     */
    private List<? extends AccountInfo> recentUsers;

    AutoCompleteTextView emailInput;
    ListView invitedUsersList;
    private ImageView addNearbyAction;
    private TextView addNearbyHint;
    private ImageView addRecentAction;
    private TextView addRecentHint;
    private ImageView addContactAction;
    private TextView addContactHint;
    private Button addButton;
    /**
     * Package-private because the helper listeners and the action-mode callback in this package
     * read and change it directly.
     */
    InviteeListAdapter attendeesAdapter;
    private InstameetActivity activity;
    private MeetingRequests webClient;
    InstameetUsersCache usersCache;
    /*package*/ boolean activityCreated;
    /**
     * Non-null only while the contextual delete mode is active.
     * ContactsActionModeCallback.onDestroyActionMode resets it to null, so the next long press
     * starts a fresh mode.
     */
    ActionMode actionMode;
    /**
     * Created in onCreate on the thread that runs lifecycle callbacks. The action-mode callback
     * uses it to defer resetting the list's choice mode.
     */
    Handler handler;

    /**
     * Created in onViewCreated, and registered only between onStart and onStop.
     */
    private BroadcastReceiver usersUpdatedReceiver;
    private LocalBroadcastManager localBroadcastManager;

    public static Fragment newInstance() {
        final AddAttendeesFragment fragment = new AddAttendeesFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both loaders start before the view exists. Their results arrive in onLoadFinished, told
        // apart by loader id.
        LoaderManager loaderManager = getLoaderManager();
        loaderManager.initLoader(LOADER_ENTERED_CONTACTS, null, this);
        loaderManager.initLoader(LOADER_RECENT_CONTACTS, null, this);
        handler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_host_add_attendees, container, false);
        return root;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be an InstameetActivity and its application an InstameetApplication, or
        // these casts throw ClassCastException.
        this.activity = (InstameetActivity) activity;
        webClient = ((InstameetApplication) activity.getApplication()).getWebClient();
        this.usersCache = InstameetUsersCache.getInstance(this.activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activityCreated = true;
    }

    /**
     * Returns the activity's shared meeting builder, and throws while onActivityCreated has not
     * yet set the flag. onStart and onPause are its only callers, and both run after that point in
     * the lifecycle.
     */
    private InstameetActivity.Meeting.Builder getMeetingBuilder() {
        InstameetActivity.Meeting.Builder result;
        if (activityCreated) {
            result = activity.meetingBuilder;
        } else {
            throw new IllegalStateException("onActivityCreated not yet called." +
                    " See http://developer.android.com/reference/android/app/Fragment.html#Lifecycle" +
                    " for information about the lifecycle of a fragment");
        }
        return result;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emailInput = (AutoCompleteTextView) view.findViewById(R.id.email_input);
        emailInput.setOnItemClickListener(new EmailSuggestionClickListener(this));
        emailInput.setOnEditorActionListener(new EmailEditorActionListener(this));
        invitedUsersList = (ListView) view.findViewById(R.id.invited_users_list);
        final View emptyView = view.findViewById(R.id.empty_view);
        invitedUsersList.setEmptyView(emptyView);
        invitedUsersList.setOnItemLongClickListener(this);
        invitedUsersList.setOnItemClickListener(this);
        // A new adapter is made for each view, so the list starts empty and is filled from the
        // meeting builder in onStart.
        attendeesAdapter = InviteeListAdapter.newInstance();
        invitedUsersList.setAdapter(attendeesAdapter);
        this.addNearbyAction = (ImageView) view.findViewById(R.id.add_nearby_action);
        this.addNearbyHint = (TextView) view.findViewById(R.id.add_nearby_hint_action);
        this.addRecentAction = (ImageView) view.findViewById(R.id.add_recent_action);
        this.addRecentHint = (TextView) view.findViewById(R.id.add_recent_hint_action);
        this.addContactAction = (ImageView) view.findViewById(R.id.add_contact_action);
        this.addContactHint = (TextView) view.findViewById(R.id.add_contact_hint_action);
        this.addButton = (Button) view.findViewById(R.id.add_button);

        addNearbyAction.setOnClickListener(this);
        addNearbyHint.setOnClickListener(this);
        addRecentAction.setOnClickListener(this);
        addRecentHint.setOnClickListener(this);
        addContactAction.setOnClickListener(this);
        addContactHint.setOnClickListener(this);
        addButton.setOnClickListener(this);

        // Swiping a row away is reported to InviteeRemovalListener. The same swipe listener is
        // handed to the scroll listener wrapper.
        SwipeTouchListener swipeTouchListener = new SwipeTouchListener(invitedUsersList, new InviteeRemovalListener(this));
        invitedUsersList.setOnTouchListener(swipeTouchListener);
        invitedUsersList.setOnScrollListener(new PauseScrollListener(swipeTouchListener));

        localBroadcastManager = LocalBroadcastManager.getInstance(activity);
        // Only created here; registration happens in onStart.
        usersUpdatedReceiver = new UsersUpdatedReceiver(this);

        // Runs only on a fresh creation, so the location prompt is not shown again when the
        // fragment is restored from saved state.
        if (savedInstanceState == null) {
            // check the location providers and suggest enabling network location where it helps
            InstameetActivity host = this.activity;
            host.locationHelper.context.getPackageManager().hasSystemFeature("android.hardware.location.network");
            boolean hasGps = host.locationHelper.context.getPackageManager().hasSystemFeature("android.hardware.location.gps");
            // GPS is checked first. If the device has it and it is not available, only GPS is
            // resolved and the network provider is not examined.
            int gpsStatus = host.locationHelper.checkProvider("gps", host);
            // Example: a device with GPS whose GPS status is not available only gets GPS resolved.
            // A device without GPS whose network status is not available gets the network provider
            // resolved instead.
            if (hasGps && gpsStatus != LocationHelper.STATUS_AVAILABLE) {
                host.locationHelper.resolveProviderStatus(host, gpsStatus);
            } else {
                int networkStatus = host.locationHelper.checkProvider("network", host);
                if (hasGps) {
                    // On a GPS device the prompt appears only when the network provider is
                    // unavailable and the preference is still true (its default). Of the
                    // unavailable statuses, only STATUS_DISABLED actually shows a dialog.
                    if (networkStatus != LocationHelper.STATUS_AVAILABLE
                            && host.preferences.getBoolean("show_improve_location_dialog", true)) {
                        LocationHelper locationHelper = host.locationHelper;
                        LocationSettingsListener settingsListener = new LocationSettingsListener(host);
                        if (networkStatus == LocationHelper.STATUS_DISABLED) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(host);
                            View checkboxView = LayoutInflater.from(host)
                                    .inflate(R.layout.alert_dialog_with_checkbox, null, false);
                            builder.setMessage(host.getString(R.string.suggest_enable_network_location))
                                    .setPositiveButton(host.getString(R.string.yes),
                                            new EnableLocationClickListener(locationHelper, host, settingsListener))
                                    .setNegativeButton(host.getString(R.string.no),
                                            new DeclineLocationClickListener(locationHelper, checkboxView, settingsListener));
                            AlertDialog dialog = builder.create();
                            // The checkbox view is added after show(), since the dialog's custom
                            // container is only found once the dialog has built its content.
                            dialog.show();
                            ((ViewGroup) dialog.findViewById(android.R.id.custom))
                                    .addView(checkboxView, new RelativeLayout.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        }
                    }
                } else if (networkStatus != LocationHelper.STATUS_AVAILABLE) {
                    host.locationHelper.resolveProviderStatus(host, networkStatus);
                }
            }
        }
    }

    /**
     * Copies each invitee in the meeting builder into the adapter as a NamedItem, in builder
     * order, then listens for user-cache updates.
     */
    @Override
    public void onStart() {
        super.onStart();
        InstameetActivity.Meeting.Builder meetingBuilder = getMeetingBuilder();
        int numInvitees = meetingBuilder.getInviteeCount();

        for (int i = 0; i < numInvitees; i++) {
            Invitee invitee = meetingBuilder.getInvitee(i);

            NamedItem namedInvitee = new NamedItem(invitee.name, invitee.email);

            attendeesAdapter.addUser(namedInvitee);
        }

        // Only local broadcasts with exactly this action reach UsersUpdatedReceiver.
        IntentFilter filter = new IntentFilter("com.telnetro.instameet.InstameetUsersCache.instameet_users_updated");
        localBroadcastManager.registerReceiver(usersUpdatedReceiver, filter);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the registration in onStart, so no update reaches the adapter while the
        // fragment is stopped.
        localBroadcastManager.unregisterReceiver(usersUpdatedReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // True while this screen is resumed; onPause sets it back to false.
        activity.attendeesVisible = true;
        final ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        final LayoutInflater inflater = (LayoutInflater) activity.getSupportActionBar().getThemedContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View actionBarClose = inflater.inflate(R.layout.actionbar_custom_view_done, null);
        actionBarClose.findViewById(R.id.actionbar_done).setOnClickListener(new ActivityClickListener(activity));
        // Only the flags in the mask are changed: the custom view is shown, and the title and home
        // are hidden.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
                ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME);
        actionBar.setCustomView(actionBarClose);
        actionBarClose.startAnimation(InstameetActivity.customViewAnimation);

        // A dialog the FragmentManager still holds under its tag, for example after a
        // configuration change, is pointed back at this instance. A plain listener field is not
        // restored on its own.
        NearbyUsersDialog nearbyUsersDialog =
                (NearbyUsersDialog) getFragmentManager().findFragmentByTag("nearby_users");
        if (nearbyUsersDialog != null) {
            nearbyUsersDialog.listener = this;
        }
        RecentContactsDialog recentContactsDialog =
                (RecentContactsDialog) getFragmentManager().findFragmentByTag("recent_contacts");
        if (recentContactsDialog != null) {
            recentContactsDialog.listener = this;
        }
    }


    /**
     * Saves the list into the meeting builder and stores each entry as a recent contact on a
     * background task. It then stops location updates and restores the default action bar.
     * Example: three rows yield three builder invitees and three ContentValues; an empty list
     * clears the builder and passes an empty array.
     */
    @Override
    public void onPause() {
        super.onPause();
        int adapterCount = attendeesAdapter.getCount();
        InstameetActivity.Meeting.Builder builder = getMeetingBuilder();
        // The builder is cleared and rebuilt so that removals made in the list are reflected, and
        // the builder keeps the list's order.
        builder.invitees.clear();
        ContentValues[] valuesArr = new ContentValues[adapterCount];
        for (int i = 0; i < adapterCount; i++) {
            AccountInfo accountInfo = attendeesAdapter.getUser(i);
            String email = accountInfo.getUserEmail();
            String name = accountInfo.getUserName();

            Invitee invitee = new Invitee(name, email);
            builder.invitees.add(invitee);

            ContentValues values = new ContentValues();
            values.put("email_address", email);
            values.put("username", name);
            valuesArr[i] = values;
        }
        RecentContactsInserter recentContactsInserter = new RecentContactsInserter(getActivity());
        recentContactsInserter.execute(valuesArr);

        // The activity itself is the location listener whose updates stop while this screen is
        // hidden.
        activity.locationHelper.removeUpdates((LocationListener) activity);
        activity.attendeesVisible = false;
        final ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setCustomView(activity.defaultActionBarContent);
    }

    /**
     * Keeps the recent list for the recent-contacts dialog and queues its emails for a user-cache
     * lookup. Nothing is requested when the list is empty.
     */
    private void onRecentContactsLoaded(List<? extends AccountInfo> recent) {
        this.recentUsers = recent;
        List<String> emailKeys = new ArrayList<String>();
        int ruSize = recentUsers.size();
        for (int i = 0; i < ruSize; i++) {
            emailKeys.add(recentUsers.get(i).getUserEmail());
        }
        if (emailKeys.size() > 0) {
            requestLoad(emailKeys);
        }
    }

    /**
     * Must run on the main thread, and throws otherwise. It drops any pending message 1, sends a
     * single new one, and appends the emails to the cache's queue.
     */
    private void requestLoad(List<String> emailKeys) {
        InstameetUsersCache instance = this.usersCache;
        boolean isMainThread = Looper.getMainLooper().getThread() == Thread.currentThread();
        if (isMainThread) {
            final Handler h = instance.handler;
            h.removeMessages(1);
            h.sendEmptyMessage(1);
            instance.queuedEmails.addAll(emailKeys);
        } else {
            throw new IllegalStateException("InstameetUsersCache.requestLoad can only be called on the main thread");
        }
    }

    @Override
    public Loader<List<? extends AccountInfo>> onCreateLoader(int id, Bundle args) {
        AsyncTaskLoader loader;
        if (id == LOADER_ENTERED_CONTACTS) {
            loader = new ContactLoader(getActivity());
        } else if (id == LOADER_RECENT_CONTACTS) {
            loader = new ContactSuggestionLoader(getActivity());
        } else {
            // Any id other than the two loader constants is rejected.
            throw new IllegalArgumentException("Invalid loader id: " + id);
        }
        return loader;
    }

    /**
     * Nothing to release; the fields keep the last delivered lists.
     */
    @Override
    public void onLoaderReset(Loader<List<? extends AccountInfo>> loader) {
    }

    @Override
    public void onLoadFinished(Loader<List<? extends AccountInfo>> loader,
                               List<? extends AccountInfo> contacts) {
        int id = loader.getId();
        if (id == LOADER_ENTERED_CONTACTS) {
            this.contacts = contacts;
            // A separate small adapter serves the autocomplete dropdown. It is distinct from
            // attendeesAdapter, which holds the chosen invitees.
            InviteeListAdapter adapter = InviteeListAdapter.newSmallInstance();
            adapter.setItems(contacts);
            List<String> emailKeys = new ArrayList<String>();
            int contactsSize = this.contacts.size();
            for (int i = 0; i < contactsSize; i++) {
                AccountInfo ai = this.contacts.get(i);
                emailKeys.add(ai.getUserEmail());
            }
            if (emailKeys.size() > 0) {
                requestLoad(emailKeys);
            }
            emailInput.setAdapter(adapter);
            // Suggestions appear from the first typed character.
            emailInput.setThreshold(1);
            // A contact picker already showing, opened before this load finished or restored by
            // the FragmentManager, receives the new list.
            ContactPickerDialog contactPickerDialog = (ContactPickerDialog) getFragmentManager().findFragmentByTag("contacts_picker");
            if (contactPickerDialog != null) {
                contactPickerDialog.setContacts(contacts);
            }
        } else if (id == LOADER_RECENT_CONTACTS) {
            onRecentContactsLoaded(contacts);
        }
    }

    @Override
    public void onClick(View v) {
        // The icon and its hint text trigger the same action.
        switch (v.getId()) {
            case R.id.add_nearby_action:
            case R.id.add_nearby_hint_action:
                NearbyUsersDialog dialog = new NearbyUsersDialog();
                dialog.listener = this;
                dialog.show(getFragmentManager(), "nearby_users");
                break;
            case R.id.add_recent_action:
            case R.id.add_recent_hint_action:
                RecentContactsDialog dialogRc = new RecentContactsDialog();
                // Passes recentUsers as is, which is null if its loader has not delivered yet.
                dialogRc.contacts = recentUsers;
                dialogRc.adapter.setItems(dialogRc.contacts);
                dialogRc.setSelectedKeys(attendeesAdapter.selectedKeys);
                dialogRc.listener = this;
                dialogRc.show(getFragmentManager(), "recent_contacts");
                break;
            case R.id.add_contact_action:
            case R.id.add_contact_hint_action:
                ContactPickerDialog contactPicker = new ContactPickerDialog();
                // The picker is shown first and given the contacts afterwards, which may still be
                // null at this point.
                contactPicker.show(getFragmentManager(), "contacts_picker");
                contactPicker.setContacts(contacts);
                contactPicker.setSelectedKeys(attendeesAdapter.selectedKeys);
                contactPicker.listener = this;
                break;
            case R.id.add_button:
                addTypedEmail();
                break;
        }
    }

    /**
     * Invalid input is ignored and left in the field. A valid email is matched case-insensitively
     * against the loaded contacts; for example, an entry differing only in letter case reuses that
     * contact's name. Without a match, a NamedItem is built that uses the email as both name and
     * email.
     */
    void addTypedEmail() {
        String enteredEmail = emailInput.getText().toString();
        if (Validators.isValidEmail(enteredEmail)) {
            // find the matching contact or create a new one
            AccountInfo accountInfo = null;
            if (contacts != null) {
                int size = contacts.size();
                for (int i = 0; i < size; i++) {
                    AccountInfo ai = contacts.get(i);
                    String key = ai.getUserEmail();
                    if (key == null ? enteredEmail == null :
                            key.equalsIgnoreCase(enteredEmail)) {
                        accountInfo = ai;
                        break;
                    }
                }
            }
            if (accountInfo == null) {
                accountInfo = new NamedItem(enteredEmail, enteredEmail);
            }
            addInvitee(accountInfo);
            emailInput.setText("");
        }
    }

    /**
     * After adding, it queues the emails of every row for lookup, not only the new one. For
     * example, two existing rows plus one new row send three keys.
     */
    void addInvitee(AccountInfo accountInfo) {
        attendeesAdapter.addUser(accountInfo);
        List<String> keys = new ArrayList<String>();
        int adapterCount = attendeesAdapter.getCount();
        for (int i = 0; i < adapterCount; i++) {
            AccountInfo ai = attendeesAdapter.getUser(i);
            String email = ai.getUserEmail();
            keys.add(email);
        }
        requestLoad(keys);
    }

    /**
     * The first long press starts the delete mode, switches the list to multiple choice and checks
     * the pressed row. A later long press with no rows checked ends the mode. Returning true
     * consumes the press, so onItemClick is not called for it.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, android.view.View view, int position, long id) {
        if (actionMode == null) {
            android.support.v7.app.AppCompatActivity host = (android.support.v7.app.AppCompatActivity) getActivity();
            ContactsActionModeCallback callback = new ContactsActionModeCallback(this, activity);
            actionMode = host.startSupportActionMode(callback);
            invitedUsersList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            invitedUsersList.setItemChecked(position, true);
        } else if (invitedUsersList.getCheckedItemCount() == 0) {
            // end the action mode once no item is checked anymore
            actionMode.finish();
        }
        return true;
    }

    /**
     * In multiple-choice mode the list toggles the row's checked state before this runs, so the
     * count already reflects the click.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (actionMode != null && invitedUsersList.getCheckedItemCount() == 0) {
            // end the action mode once no item is checked anymore
            actionMode.finish();
        }
    }

    /**
     * Both selection callbacks end up here. Unlike addInvitee, this does not request a user-cache
     * lookup.
     */
    private void addUsers(List<AccountInfo> accountInfos) {
        int size = accountInfos.size();
        for (int i = 0; i < size; i++) {
            AccountInfo accountInfo = accountInfos.get(i);
            attendeesAdapter.addUser(accountInfo);
        }
    }

    @Override
    public void onContactsSelected(List<AccountInfo> accountInfos) {
        addUsers(accountInfos);
    }

    @Override
    public void onUsersSelected(List<AccountInfo> accountInfos) {
        addUsers(accountInfos);
    }
}

/*
 * Keeps a drawer list of meeting invitations received through the shared socket client.
 * onEventInfo adds an invitation unless it is already listed. onMeetingKey removes every entry
 * with a matching key and tells cancelListener, which InstameetFragment.setFlowCallback sets. Both
 * then report the list size to the activity as a badge count. The per-event listener is registered
 * from onAttach to onDetach, while the event-list subscription is opened in onResume and cancelled
 * in onPause. Tapping a row closes the drawer and passes that row's event to the activity.
 */
package com.telnetro.instameet.app;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.telnetro.ecal.eventplanner.R;
import com.telnetro.instameet.app.comm.Cancelable;
import com.telnetro.instameet.app.comm.EventInfoListener;
import com.telnetro.instameet.app.comm.EventsListListener;
import com.telnetro.instameet.app.comm.InstameetSioClient;

public class NotificationDrawerFragment extends Fragment implements EventInfoListener {

    InstameetActivity activity;
    EventSelectionListener callbacks;
    InstameetSioClient sioClient;
    DrawerLayout drawerLayout;
    View drawerView;
    EventListAdapter adapter;
    // notified when a meeting is cancelled
    Refreshable cancelListener;
    String currentMeetingId;

    // callback for meetingsList
    // subscribes to meetingsList updates in onResume, and unsubscribes in onPause
    EventsListListener eventListener = new MeetingListCallback(this);
    // Subscription to the event list, cancelled in onPause
    Cancelable subscription;

    private ListView listView;
    private View emptyView;
    public NotificationDrawerFragment() {
    }

    /**
     * Resolves the row to its event through the adapter, so it relies on onCreateView having
     * created the adapter.
     */
    void selectItem(int position) {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(drawerView);
        }
        if (callbacks != null) {
            InstameetSioClient.EventInfo info = adapter.getEvent(position);
            callbacks.onEventSelected(info);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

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

        View v = inflater.inflate(R.layout.fragment_notification_drawer, container, false);
        listView = (ListView)v.findViewById(R.id.list);
        listView.setOnItemClickListener(new NotificationItemClickListener(this));
        emptyView = v.findViewById(R.id.no_items_view);
        // The empty view takes the list's place whenever the adapter has no rows.
        listView.setEmptyView(emptyView);

        Context actionBarContext = getActionBarCompat().getThemedContext();
        ContextThemeWrapper context = new ContextThemeWrapper(actionBarContext, android.R.style.Theme_Holo_Light);

        adapter = new EventListAdapter(context);
        listView.setAdapter(adapter);

        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            callbacks = (EventSelectionListener)activity;
        } catch (ClassCastException ex) {
            // Rethrown with an explanatory message when the activity does not implement
            // EventSelectionListener.
            throw new ClassCastException("Activity must implement NotificationDrawerCallbacks.");
        }
        this.activity = (InstameetActivity)activity;
        sioClient = ((InstameetApplication)activity.getApplication()).getSioClient();
        // onDetach calls this again with null.
        sioClient.addEventInfoListener(this);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        callbacks = null;
        sioClient.addEventInfoListener(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        subscribe();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Null until the first onResume, so a pause before any resume cancels nothing.
        if (subscription != null)
            subscription.cancel();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // If the drawer is open, show the global menu items; ie clear the rest of them.
        if (drawerLayout != null) {
            boolean drawerOpen = drawerLayout != null && drawerLayout.isDrawerOpen(drawerView);
            if (drawerOpen) {
                ActionBar actionBar = getActionBarCompat();
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
                actionBar.setTitle(R.string.app_name);
            }
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    private ActionBar getActionBarCompat() {
        return ((AppCompatActivity)getActivity()).getDelegate().getSupportActionBar();
    }

    @Override
    public final void onEventInfo(InstameetSioClient.EventInfo info) {
        // Each received invitation is counted in analytics, even a duplicate.
        InstameetApplication.trackEvent(getActivity(), "Invite meeting", "Receive");
        EventListAdapter adapter = this.adapter;
        // Duplicates, as judged by EventInfo's equals, are skipped, but the badge is still
        // refreshed.
        if (!adapter.events.contains(info)) {
            adapter.events.add(info);
            adapter.notifyDataSetChanged();
        }
        updateBadge();
    }

    @Override
    public final void onMeetingKey(String key) {
        InstameetApplication.trackEvent(getActivity(), "Invite meeting", "Cancelled");
        Log.i("NotificationDrawer", "received meeting cancelled");
        EventListAdapter adapter = this.adapter;
        boolean eventRemoved = false;
        // Walking backwards lets rows be removed without shifting the indices still to visit;
        // every row with the key is dropped. TextUtils.equals also treats two null keys as equal.
        for (int i = adapter.events.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(adapter.events.get(i).key, key)) {
                adapter.events.remove(i);
                eventRemoved = true;
            }
        }
        // The adapter is only told to redraw when something was removed.
        if (eventRemoved)
            adapter.notifyDataSetChanged();
        updateBadge();

        Refreshable cancelListener = this.cancelListener;
        if (cancelListener != null) {
            // The listener is called for every cancellation message, even when no listed row
            // matched.
            cancelListener.refresh();
        }
    }

    final void updateBadge() {
        // Before onCreateView builds the adapter, the count reported is 0.
        int count = adapter == null ? 0 : adapter.getCount();
        EventSelectionListener callbacks = this.callbacks;
        if (callbacks != null)
            callbacks.onInvitationCount(count);
    }

    public final void subscribe() {
        // Replaces the stored subscription, so onPause cancels the most recent one.
        subscription = sioClient.subscribeToEvents(eventListener);
    }
}

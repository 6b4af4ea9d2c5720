/*
 * Runs the host's screen for refining a meeting: a strip of candidate days, a pager of invitee
 * slots per day, a time overlay and a row of invitee avatars. onAttach creates the REST and socket
 * clients, and onViewCreated finds the views and picks a day strip controller. onResume then reads
 * the meeting, builds the adapters, restores the selection, loads avatars, requests
 * recommendations and starts watching the meeting. Socket updates in onInviteesLoaded refresh the
 * avatar row and request slots for newly joined invitees. The helper listener and callback classes
 * in this package work on the package-visible fields here.
 */
package com.telnetro.instameet.app.host;

import android.app.Activity;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.telnetro.android.AlertDialogBuilder;
import com.telnetro.ecal.eventplanner.R;
import com.telnetro.gcm.GcmIntentService;
import com.telnetro.instameet.app.DayType;
import com.telnetro.instameet.app.InstameetActivity;
import com.telnetro.instameet.app.InstameetApplication;
import com.telnetro.instameet.app.InstameetFragment;
import com.telnetro.instameet.app.RequestCodes;
import com.telnetro.instameet.app.UserPreferences;
import com.telnetro.instameet.app.comm.Cancelable;
import com.telnetro.instameet.app.comm.InviteesListListener;
import com.telnetro.instameet.app.comm.Invitee;
import com.telnetro.instameet.app.comm.InstameetSioClient;
import com.telnetro.instameet.app.comm.RecommendationsListener;
import com.telnetro.instameet.app.comm.MeetingRequests;
import com.telnetro.instameet.app.comm.MeetingResponse;
import com.telnetro.instameet.app.util.TimeUtils;
import com.telnetro.collections.CompatMaps;
import com.telnetro.view.HorizontalView;

import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Fragment used to show and/or select meeting details.
 */
public final class HostRefineFragment extends BaseMeetingFragment
        implements View.OnClickListener, InviteesListListener {
    
    /**
     * The default shared preferences, set in onAttach. Here they hold only the flag that records
     * whether coachmarks have been shown.
     */
    private SharedPreferences prefs;
    /**
     * Created on the first tap and reused after that, so each tap updates one toast instead of
     * making a new one.
     */
    private Toast toast;
    private MeetingRequests meetingService;
    private InstameetSioClient sioClient;
    
    // Views
    private HorizontalView inviteesList;
    /**
     * Wraps either a horizontal or a vertical list. onViewCreated chooses which, depending on the
     * view the layout has.
     */
    ListViewController dayStrip;
    ViewPager inviteesPager;
    /**
     * Rebuilt on each onResume. RecommendationsCallback and UserSlotsCallback push data into it.
     */
    InviteesPagerAdapter slotsAdapter;
    MomentOverlayView momentOverlay;
    private VerticalHourView hourView;
    
    // Show/Hide the recommendations
    boolean showSuggestions = true;
    private RefineSuggestionsProvider refineTracker;
    
    /**
     * If true, reload suggestions.
     * False if the request intent or request results actually haven't changed, in which case you
     * can keep using what you have.
     */
    boolean needsRefresh = true;
    /**
     * Kept so that a new recommendation request can cancel the one still pending.
     */
    private Cancelable recommendationsRequest;
    // Used internally to synchronize UI updates
    boolean pagerScrollLock; // true while the day strip follows a page change
    boolean pagerClickLock;  // true while the pager follows a clicked day
    
    // Used to restore the UI
    private List<Integer> julianDays;
    /**
     * The latest invitee list from the socket. onInviteesLoaded replaces it as a whole, and it is
     * saved across recreation.
     */
    private ArrayList<InstameetSioClient.InviteeInfo> inviteeInfos = new ArrayList<>();
    /**
     * Invitees whose slots have already been requested. An invitee is added the first time it is
     * seen with status 0.
     */
    private ArrayList<InstameetSioClient.InviteeInfo> joinedInviteeInfos = new ArrayList<>();
    
    // Contains all the recommendations keyed by julianDay
    SparseArray<List<MeetingResponse.MeetingDate>> recommendationsByDay = new SparseArray<>();
    
    /**
     * Null until the first onResume, a case that requestSuggestionsIfNeeded checks for.
     */
    InstameetActivity.Meeting meeting;
    DayAdapter dayAdapter;
    
    /**
     * The page index restored from saved state and applied to both pager and strip in onResume. It
     * is 0 on a fresh start.
     */
    private int selectedIndex;
    /**
     * -1 means no saved time, and in that case onResume uses the current time.
     */
    int selectedHour = -1;
    int selectedMinutes = -1;
    
    // Callbacks
    private MeetingSubmitCallback meetingCallback;
    AvatarLoaderCallbacks loaderCallbacks;

    RecommendationsListener recommendationsCallback = new RecommendationsCallback(this);
    /**
     * Avatars keyed by email. AvatarLoaderCallbacks fills it as a whole and loadAvatar reads from
     * it.
     */
    Map<String, Bitmap> avatarCache = CompatMaps.newMap();
    
    /**
     * Convenience method for creating an instance of this fragment.
     */
    public static Fragment newInstance() {
        return new HostRefineFragment();
    }
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        refineTracker = new RefineSuggestionsProvider(getActivity());
        loaderCallbacks = new AvatarLoaderCallbacks(this);
        setHasOptionsMenu(true);
    }
    
    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        meetingService = createApiClient();
        sioClient = createSioClient();
        // Registers for invitee list updates and errors, which arrive in onInviteesLoaded and
        // onError until onDetach.
        sioClient.setInviteesListener(this);
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);

    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // A detached fragment takes no more invitee updates.
        sioClient.setInviteesListener(null);
    }
    
    @Override
    public final void onResume() {
        super.onResume();
        
        // The flag lasts in the default preferences, so coachmarks appear only on the first resume
        // ever.
        boolean coachmarksShown = getCoachmarksShown();
        if (!coachmarksShown){
            showCoachmarks();
            setCoachmarksShown();
        }
        final InstameetActivity.Meeting theMeeting = getMeeting();
        this.meeting = theMeeting;

        // Compute hour range
        final int startHour = InstameetActivity.Meeting.startHour(theMeeting);
        final int endHour = InstameetActivity.Meeting.endHour(theMeeting);
        hourView.setVisibleHours(startHour, endHour + 1); //endHour inclusive
        
        // Configure time overlay
        final MomentOverlayView overlay = momentOverlay;
        overlay.initialMinutes = theMeeting.durationMinutes;
        overlay.firstHour = startHour;
        overlay.lastHour = endHour;
        // Example: hours 9 to 17 give 480 visible minutes, so a 60-minute meeting gets a
        // heightFraction of 0.125.
        final int visibleMinutes = (overlay.lastHour - overlay.firstHour) * 60;
        overlay.heightFraction = (float) overlay.initialMinutes / visibleMinutes;
        overlay.setSelectedTime(startHour, 0);
        overlay.requestLayout();
        momentOverlay.setMeetingName(meeting.title);
        
        // A saved time needs both parts. Otherwise the overlay moves to the current time,
        // replacing the start hour set above.
        if (selectedMinutes != -1 && selectedHour != -1) {
            momentOverlay.setSelectedTime(selectedHour, selectedMinutes);
        } else {
            Time time = new Time();
            time.setToNow();
            int hour    = time.hour;
            int minutes = time.minute;
            momentOverlay.setSelectedTime(hour, minutes);
        }
        // Create day strip adapter
        julianDays = julianDaysFor(meeting);
        dayAdapter = new DayAdapter(julianDays);
        // Size day items to a seventh of the day strip width in portrait
        final ViewTreeObserver observer = dayStrip.getViewTreeObserver();
        final boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        // In portrait, the width set now comes from the strip's current width, which is 0 before
        // layout. The layout listener sets it again once the strip has its real width. In
        // landscape, setColumnWidth is never called, so DayAdapter keeps its defaults.
        if (isPortrait) {
            dayAdapter.setColumnWidth(dayStrip.getWidth() / 7);
            observer.addOnGlobalLayoutListener(new DayWidthLayoutListener(this));
        }
        // Initialize day strip
        dayStrip.setAdapter(dayAdapter);
        dayStrip.setChoiceModeSingle();
        // Initialize ViewPager (invitee slots)
        slotsAdapter = new InviteesPagerAdapter(theMeeting, julianDays,
                showSuggestions);
        inviteesPager.setAdapter(slotsAdapter);
        
        // Select the saved item, but don't trigger scroll listeners
        inviteesPager.setCurrentItem(selectedIndex, false);
        dayStrip.setItemChecked(selectedIndex);
        
        // Initialize invitees list
        populateInvitees();
        refreshInviteeViews();
        
        // Load user pictures
        loadAvatars();
        // Requests only if needsRefresh is set. Setting the flag again afterwards makes the next
        // check, for example from onCreateOptionsMenu, request once more.
        requestSuggestionsIfNeeded(false);
        needsRefresh = true;
       // Starts the socket updates for this meeting, which arrive in onInviteesLoaded.
       sioClient.watchMeeting(theMeeting.meetingId);

    }

    @Override
    public final void onStop() {
        super.onStop();
        activity.stopPolling();
    }

    private boolean getCoachmarksShown() {
        return prefs.getBoolean("coachmarks_shown", false);
    }
    
    private void setCoachmarksShown() {
        prefs.edit().putBoolean("coachmarks_shown", true).apply();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The pager is null when no view was ever created, and 0 is saved then.
        outState.putInt("selected_index", inviteesPager == null ? 0 : inviteesPager.getCurrentItem());
        outState.putParcelableArrayList("invitee_infos", inviteeInfos);
        outState.putParcelableArrayList("joined_invitee_infos", joinedInviteeInfos);
        outState.putBoolean("show_suggestions", showSuggestions);
        
        // Both values stay 0 when there is no overlay.
        int[] selectedTime = new int[2];
        if (momentOverlay != null) {
            momentOverlay.getSelectedTime(selectedTime);
        }
        outState.putInt("selected_hour", selectedTime[0]);
        outState.putInt("selected_minutes", selectedTime[1]);
    }

    @Override
    protected final View createBaseView(LayoutInflater inflater, ViewGroup container,
                                        Bundle savedInstanceState) {
        final View baseView = inflater.inflate(R.layout.basic_fragment_nopadding, container, false);
        // Reads back the keys written by onSaveInstanceState, before onViewCreated and onResume
        // use these fields.
        if (savedInstanceState != null) {
            selectedIndex = savedInstanceState.getInt("selected_index");
            inviteeInfos = savedInstanceState.getParcelableArrayList("invitee_infos");
            // Invitees saved as joined will not have their slots requested again
            joinedInviteeInfos = savedInstanceState.getParcelableArrayList("joined_invitee_infos");
            showSuggestions = savedInstanceState.getBoolean("show_suggestions", true);
            selectedHour = savedInstanceState.getInt("selected_hour", -1);
            selectedMinutes = savedInstanceState.getInt("selected_minutes", -1);
        }
        return baseView;
    }
    
    @Override
    protected final View createBodyView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_host_refine, container, false);
    }
    
    @Override
    public final int onNextPressed() {
        activity.showProgress(this);
        // Saving closes the room as not cancelled. The result goes to MeetingSubmitCallback.
        closeMeetingRoom(false);
        return -1;
    }
    
    @Override
    public final boolean onBackPressed() {
        // Back only opens the confirmation dialog here. Its positive button closes the room as
        // cancelled, through ConfirmBackListener.
        showConfirmCancelDialog();
        return false;
    }
    
    @Override
    public final void handleFlowState(InstameetFragment.FlowState flowState) {
        // Ask for confirmation before leaving the flow
        showConfirmCancelDialog();
    }
    
    private void showConfirmCancelDialog() {
        final AlertDialogBuilder dialog = new AlertDialogBuilder(R.string.confirm_cancel_meeting_dialog_text);
        dialog.positiveButtonResId = R.string.ok;
        dialog.negativeButtonResId = R.string.cancel;
        // The listener is set on the dialog that show returns.
        dialog.show(getFragmentManager(), "confirm_back_navigation").listener =
                new ConfirmBackListener(this);
    }
    
    /**
     * In the shown callers, cancelled is true only when the host confirms the cancel dialog.
     */
    void closeMeetingRoom(boolean cancelled) {
        final InstameetActivity.Meeting theMeeting = meeting;
        final String meetingId = theMeeting.meetingId;
        // The callback gets the cancelled flag and the meeting id along with the close result.
        meetingCallback = new MeetingSubmitCallback(this, cancelled,meetingId);
        createSioClient().closeRoom(meetingId, cancelled, meetingCallback);
    }
    
    /**
     * Maps the known RequestCodes to localized messages. Any other code gives the generic error
     * string plus " - " and the details, so details "timeout" ends the message with " - timeout".
     */
    public final String errorMessage(int code, String details) {

        if (code == RequestCodes.MEETING_NOT_FOUND) {
            // Meeting not found
            return getString(R.string.meeting_not_found);
        } else if (code == RequestCodes.MEETING_REMOVED) {
            // Meeting deleted
            return getString(R.string.meeting_removed);
        } else if (code == RequestCodes.MEETING_INVITEE_REMOVED) {
            // Invitee from meeting were deleted
            return getString(R.string.meeting_invitee_removed);
        } else if (code == RequestCodes.MEETING_NOT_ALLOWED) {
            // User no longer allowed to view meeting
            return getString(R.string.meeting_not_allowed);
        } else if (code == RequestCodes.MEETING_HOST_NOT_FOUND) {
            // Meeting Host not found
            return getString(R.string.meeting_host_not_found);
        } else if (code == RequestCodes.MEETING_USER_NOT_OWNER) {
            // User not owner of the meeting
            return getString(R.string.meeting_user_not_owner);
        }
        return getString(R.string.error) + " - "+details;
    }
    
    /**
     * Lists every julian day from the meeting's start date to its until date, both included.
     * WEEKENDS keeps only Saturdays and Sundays, and WORKDAYS keeps only the other days. Any other
     * day type returns an empty list. For example, Friday to Monday with WORKDAYS keeps Friday and
     * Monday.
     */
    private List<Integer> julianDaysFor(InstameetActivity.Meeting theMeeting) {

        final List<Integer> julianDays = new ArrayList<>();
        
        Time timeFrom = new Time();
        timeFrom.set(theMeeting.startDay, theMeeting.startMonth, theMeeting.startYear);
        final long millisFrom = timeFrom.toMillis(false);
        Time timeUntil = new Time();
        timeUntil.set(theMeeting.untilDay, theMeeting.untilMonth, theMeeting.untilYear);
        final long millisUntil = timeUntil.toMillis(false);
        
        final int startDay = TimeUtils.toJulianDay(millisFrom);
        final int endDay = TimeUtils.toJulianDay(millisUntil);
        final int dayType = meeting.timeframe.dayType;
        final boolean  isWeekend = dayType == DayType.WEEKENDS;
        final boolean  isWeekdays = dayType == DayType.WORKDAYS;
        
        Time timeHelper = new Time();
        for (int i = startDay; i <= endDay; i++) {
            timeHelper.setJulianDay(i);
            int weekDay = timeHelper.weekDay;
            final boolean isWeekendDay = weekDay == Time.SATURDAY || weekDay == Time.SUNDAY;
            if (isWeekendDay && isWeekend) {
                julianDays.add(i);
            }
            else
            if (!isWeekendDay && isWeekdays) {
                julianDays.add(i);
            }
        }
        return julianDays;
    }
    
    /**
     * Builds the avatar row with the host first and then each invitee in meeting order. Every
     * InviteeView is tagged with its email, so that refreshInviteeViews can find it with
     * findViewWithTag.
     */
    private void populateInvitees() {
        
        // Check if invitees are initialized already
        int childCount = inviteesList.getChildCount();
        final int inviteeCount = meeting.getInviteeCount();
        // A row with exactly inviteeCount + 1 children counts as already built. Any other count
        // clears the row and rebuilds it from scratch.
        if (childCount == inviteeCount + 1) {
            return;
        }
        inviteesList.removeAllViews();
        
        // Add host
        final LayoutInflater inflater = LayoutInflater.from(getActivity());
        final View hostView = inflater.inflate(R.layout.invitee_view, inviteesList, false);
        InviteeView inviteeView = (InviteeView) hostView.findViewById(R.id.invitee_view);
        UserPreferences prefs = UserPreferences.getInstance(getActivity());
        inviteeView.setInviteeName(prefs.getValue("user_name"));
        inviteeView.setStatus(0);
        // The host's tag is the stored user email. refreshInviteeViews looks the host up by
        // meeting.ownerEmail, so the two must be equal for the host avatar to show.
        inviteeView.setTag(prefs.getValue("user_email_address"));
        inviteeView.setOnClickListener(this);
        inviteesList.addView(hostView);
        
        // Add invitees
        for (int i = 0; i < inviteeCount; i++) {
            final View itemView = inflater.inflate(R.layout.invitee_view, inviteesList, false);
            final Invitee invitee = meeting.getInvitee(i);
            // Setup invitee view
            final InviteeView iv = (InviteeView) itemView.findViewById(R.id.invitee_view);
            iv.setStatus(1);
            iv.setInviteeName(invitee.name);
            iv.setTag(invitee.email);
            iv.setOnClickListener(this);
            inviteesList.addView(itemView);
        }
    }
    
    /**
     * For each known invitee info, finds the view tagged with that email, applies any cached
     * avatar, then applies the info. Infos whose email matches no tag are skipped. The owner's
     * avatar is applied last.
     */
    final void refreshInviteeViews() {
        // Show full names and pictures of invitees
        int count = inviteeInfos.size();
        for (int i = 0; i < count; i++) {
            final InstameetSioClient.InviteeInfo info = inviteeInfos.get(i);
            final String email = info.email;
            final InviteeView inviteeView = (InviteeView) inviteesList.findViewWithTag(info.email);
            
            if (inviteeView != null) {
                loadAvatar(inviteeView, email);
                // Update name and status
                InviteeView iv = (InviteeView) inviteeView.findViewById(R.id.invitee_view);
                if (iv != null) {
                    iv.setInviteeInfo(info);
                }
            }
        }
        
        InviteeView hostView = (InviteeView) inviteesList.findViewWithTag(meeting.ownerEmail);
        if (hostView != null) {
            loadAvatar(hostView, meeting.ownerEmail);
        }
    }
    
    /**
     * Does nothing until the loader has cached a bitmap for the email. Otherwise it hides the name
     * label and draws the bitmap with a corner radius of half the image width. A 96px-wide image
     * gets radius 48, while an image not yet laid out has width 0 and gets radius 0.
     */
    private void loadAvatar(InviteeView inviteeView, String email) {
        final Bitmap bitmap = avatarCache.get(email);
        final View view = inviteeView;
        if (bitmap != null && view != null) {
                final ImageView userImage = (ImageView) view.findViewById(R.id.user_image);
                final View inviteeName = view.findViewById(R.id.invitee_name);
                inviteeName.setVisibility(View.GONE);
                final int width = userImage.getWidth();
                int middle = width/2;
                final RoundedBitmapDrawable drawable = new RoundedBitmapDrawable(this,
                        bitmap, middle);
                userImage.setImageDrawable(drawable);
        }
    }
    
    @Override
    public final void onClick(View view) {
        final InviteeView inviteeView = (InviteeView) view;
        final String inviteeName = inviteeView.getInviteeName();
        if (toast == null) {
            toast = Toast.makeText(view.getContext(), inviteeName, Toast.LENGTH_SHORT);
        }
        toast.setText(inviteeName);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
    
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setNextButtonText(R.string.nav_save_and_invite);
        // Find views
        inviteesList = (HorizontalView) view.findViewById(R.id.invitees_list);
        inviteesPager = (ViewPager) view.findViewById(R.id.invitees_viewPager);
        // Animate carousel fragments
        inviteesPager.setPageTransformer(false, new CarouselPageTransformer(this));
        momentOverlay = (MomentOverlayView) view.findViewById(R.id.moment_overlay);
        hourView = (VerticalHourView) view.findViewById(R.id.hour_view);
        
        // Initialize listView wrapper
        View listView = view.findViewById(R.id.days_vlist);
        final View hListView = view.findViewById(R.id.days_hlist);
        // A layout supplies either days_vlist or days_hlist, and the vertical one is used if both
        // exist.
        listView = listView == null ? hListView : listView;
        // Initialize day strip
        if (listView instanceof HListView) {
            dayStrip = new HListViewController(this, (HListView)listView);
        }
        else{
            dayStrip = new ListViewAdapterController(this, (ListView)listView);
        }
        // Add listener to update day and scroll pager
        dayStrip.setOnItemClickListener(new DayItemClickListener(this));
        inviteesPager.setOnPageChangeListener(new DayPageChangeListener(this));
    }
    
    /**
     * Shows the weekday as the title and the date with year as the subtitle for julianDays at
     * index. The index must lie within julianDays.
     */
    final void updateDateHeader(int index) {
        final int julianDay = julianDays.get(index);
        Time date = new Time();
        date.setJulianDay(julianDay);
        
        long millis = date.toMillis(false);
        String day = DateUtils.formatDateTime(activity, millis, DateUtils.FORMAT_SHOW_WEEKDAY);
        String text = DateUtils.formatDateTime(activity, millis,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
        activity.getSupportActionBar().setSubtitle(text);
        activity.getSupportActionBar().setTitle(day);
    }
    
    @Override
    public final void onInviteesLoaded(String meetingId, List<InstameetSioClient.InviteeInfo> updatedInfos) {
        // Replaces the whole list, so infos missing from an update disappear from the saved state
        // too.
        inviteeInfos.clear();
        inviteeInfos.addAll(updatedInfos);
        refreshInviteeViews();

        // Request slots for invitees with status 0 that were not handled yet
        final int count = updatedInfos.size();
        for (int i = 0; i < count; i++) {
            final InstameetSioClient.InviteeInfo info = updatedInfos.get(i);
            final boolean notJoinedYet = !joinedInviteeInfos.contains(info);
            // Status 1 is skipped. Status 0 requests slots only once per invitee, because
            // joinedInviteeInfos survives recreation. Other statuses are ignored.
            if (info.status == 1) {
                continue;
            } else if (info.status == 0 && notJoinedYet) {
                joinedInviteeInfos.add(info);
                final String email = info.email;
                meetingService.requestUserSlots(meeting.meetingId, email, null, new UserSlotsCallback(this, email));
                // Marks the suggestions as stale, so the call below fetches new ones. When no new
                // invitee appeared, needsRefresh keeps whatever value it had before.
                needsRefresh = true;
            }
        }
        GcmIntentService.showMeetingUpdatedNotification(activity, meetingId, updatedInfos, null, false);

        requestSuggestionsIfNeeded(false);
    }
    
    @Override
    public final void onError(int code, String message) {

        Log.e("HostRefineFragment", "this.onError.code: " + code);
        final String errorMessage = errorMessage(code, message);
        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
    }
    
    @Override
    public final void onCreateOptionsMenu (Menu menu, MenuInflater inflater){
        inflater.inflate(R.menu.refine_fragment, menu);
        MenuItem item = menu.findItem(R.id.show_suggestions);
        if (showSuggestions) {
            item.setIcon(R.drawable.ic_action_show_recommendations_on);
        }
        else {
            item.setIcon(R.drawable.ic_action_show_recommendations_off);
        }
        final RefineSuggestionsProvider tracker = refineTracker;
        // Runs on every menu creation, so each invalidateOptionsMenu, for example after a toggle,
        // logs the event again.
        InstameetApplication.trackEvent(tracker.context, "Refine meeting",
                showSuggestions ? "true" : "false");
        // The provider records the current toggle before it becomes the item's action provider.
        tracker.suggestionsShown = showSuggestions;
        android.support.v4.view.MenuItemCompat.setActionProvider(item, refineTracker);
        requestSuggestionsIfNeeded(false);
        // The header shows the day of the page shown; a meeting without days has none to show.
        if (!julianDays.isEmpty()) {
            updateDateHeader(inviteesPager.getCurrentItem());
        }
    }
    
    /**
     * With no meeting yet, it only flags a reload. Otherwise it requests when needsRefresh or
     * force is set, cancelling any pending request first. needsRefresh is cleared either way, so a
     * later call without force does nothing until something sets the flag again.
     */
    private void requestSuggestionsIfNeeded(boolean force) {
        
        if (meeting == null) {
            // Flag for reload and return
            needsRefresh = true;
            return;
        }
        
        final boolean shouldRequest = needsRefresh || force;
        if (shouldRequest) {
            if (recommendationsRequest != null) {
                recommendationsRequest.cancel();
            }
            
            if (meeting != null) {
                recommendationsRequest = meetingService.requestRecommendations(meeting.meetingId, recommendationsCallback);
            }
        }
        needsRefresh = false;
    }
    
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.update_suggestion) {
            // Forces a request even when nothing is marked stale.
            requestSuggestionsIfNeeded(true);
        }
        else if (id == R.id.toggle_suggestions) {
            // Flips the toggle and rebuilds the menu so the icon changes. Pager observers are
            // notified only when the adapter's flag really differs. Returning true keeps super
            // from seeing this item.
            showSuggestions = !showSuggestions;
            getActivity().invalidateOptionsMenu();
            final InviteesPagerAdapter adapter = slotsAdapter;
            if (adapter.responsesEnabled != showSuggestions) {
                adapter.responsesEnabled = showSuggestions;
                adapter.notifyObservers();
            }
            return true;
        }
        else if (id == R.id.show_coachmarks) {
            // Shows or hides the coachmarks depending on the inherited isActive flag.
            if (isActive) {
                hideCoachmarks();
            } else {
                showCoachmarks();
            }
        }
        return super.onOptionsItemSelected(item);
    }
    
    private void loadAvatars() {
        String[] emails = invitees();
        Bundle args = new Bundle();
        args.putStringArray("emails", emails);
        // Size of the user images in pixels (48dp)
        final int size = (int) (getResources().getDisplayMetrics().density * 48);
        args.putInt("dimen", size);
        // The fixed loader id 0 with restartLoader drops any earlier load and starts one with the
        // current emails.
        getLoaderManager().restartLoader(0, args, loaderCallbacks);
    }
    
    /**
     * Returns the email of every invitee in meeting order, with the owner last. Three invitees
     * give an array of four, with the owner at index 3.
     */
    private String[] invitees() {
        int count = meeting.getInviteeCount();
        String[] emails = new String[count + 1];
        final int hostIndex = count;
        emails[hostIndex] = meeting.ownerEmail;
        for (int i = 0; i < count; i++) {
            emails[i] = meeting.getInvitee(i).email;
        }
        return emails;
    }
    
    final String getInviteeEmail(Invitee invitee) {
        // Returns null when no info has a matching email or invite email; TextUtils.equals also
        // matches two null emails.
        if (inviteeInfos != null) {
            for (int i = 0, count = inviteeInfos.size(); i < count; i++) {
                final InstameetSioClient.InviteeInfo info = inviteeInfos.get(i);
                // A match on either the info's email or the address the invitee was invited with
                // returns the info's email.
                if (TextUtils.equals(info.email, invitee.email)
                        || TextUtils.equals(info.inviteEmail, invitee.email)) {
                    return info.email;
                }
            }
        }
        return null;
    }
}

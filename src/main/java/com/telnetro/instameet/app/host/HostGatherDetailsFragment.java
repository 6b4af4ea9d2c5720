/*
 * Collects a new meeting's title, location, notes, start and until dates, duration, time of day,
 * invitees and calendar. The state lives in the activity's meeting builder: onResume reads it into
 * the views, and onPause writes the text fields back. Once a calendar is known, either from a
 * saved id through loader 0 or from the picker, loader 1 loads its events between the start and
 * until dates. Next validates the input and sends at once, or flags the send while events load.
 * submitMeeting then registers the meeting with the socket client.
 */
package com.telnetro.instameet.app.host;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Loader;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.util.SimpleArrayMap;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telnetro.ecal.eventplanner.R;
import com.telnetro.instameet.app.CalendarInfo;
import com.telnetro.instameet.app.CalendarLoader;
import com.telnetro.instameet.app.CalendarPickListener;
import com.telnetro.instameet.app.CalendarPickerDialog;
import com.telnetro.instameet.app.EventSlot;
import com.telnetro.instameet.app.InstameetActivity;
import com.telnetro.instameet.app.InstameetApplication;
import com.telnetro.instameet.app.InstameetFragment;
import com.telnetro.instameet.app.UserPreferences;
import com.telnetro.instameet.app.comm.InstameetSioClient;
import com.telnetro.instameet.app.comm.Invitee;
import com.telnetro.instameet.app.comm.MeetingRequests;
import com.telnetro.instameet.app.comm.TimeSlot;
import com.telnetro.instameet.app.util.TimeUtils;
import com.telnetro.instameet.app.util.Validators;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public final class HostGatherDetailsFragment extends BaseMeetingFragment
		implements LoaderManager.LoaderCallbacks<CalendarInfo>, CalendarPickListener {

	protected final String TAG = "HostGatherDetailsFragment";
	/**
	 * Bundle key for createMeetingWhenLoaded, so a send still waiting on events survives
	 * recreation.
	 */
	private final static String KEY_LOAD_CALENDAR_EVENTS = "create_meeting_when_calendar_items_loaded";

	private EditText titleEdit;
	private EditText locationEdit;
	TextView durationView;
	TextView duringView;
	TextView startView;
	TextView inviteesView;
	TextView calendarView;
	TextView untilView;
	private EditText notesEdit;
	private DateFormat longDateFormat;
	private MeetingRequests meetingSender;
	private InstameetSioClient sioClient;
	private SharedPreferences prefs;
	private CalendarInfo calendar;
	private CalendarEventsLoaderCallbacks eventsLoaderCallbacks;
	/**
	 * Events of the chosen calendar in the loaded range; sendRequests turns them into blocks and
	 * expects the list to be set.
	 */
	List<TimeSlot> calendarEvents;
	/**
	 * Scratch Time that the click listener passes to TimeUtils.toJulianDay.
	 */
	final Time time = new Time();
	/**
	 * Cleared before each events reload in loadCalendarEvents. onNextPressed defers sending while
	 * it is false.
	 */
	boolean eventsLoaded;
	/**
	 * Set when next is pressed before events finished loading; while it is set, onResume shows the
	 * progress indicator again.
	 */
	boolean createMeetingWhenLoaded;
	/**
	 * Assigned only in onResume, so the listeners and loader callbacks that use it rely on the
	 * fragment having resumed.
	 */
	InstameetActivity.Meeting.Builder meetingBuilder;
	com.android.datetimepicker.date.OnDateSetListener fromDateListener = new DateFromListener(this);
	com.android.datetimepicker.date.OnDateSetListener untilDateListener = new DateUntilListener(this);
	/**
	 * Set just before the create request goes out; from then on onPause no longer copies the text
	 * fields into the builder.
	 */
	boolean sending;
	/**
	 * Held here, because the socket client keeps its listeners only weakly.
	 */
	private RoomCreatedCallback createdCallback;

	public static Fragment newInstance() {
		return new HostGatherDetailsFragment();
	}

	@Override
	protected View createBodyView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fragment_host_gather_details, container, false);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(KEY_LOAD_CALENDAR_EVENTS, createMeetingWhenLoaded);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Both clients are created on attach, before onCreate, so they exist for a later send.
		meetingSender = createApiClient();
		sioClient = createSioClient();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		longDateFormat = android.text.format.DateFormat.getLongDateFormat(getActivity());
		eventsLoaderCallbacks = new CalendarEventsLoaderCallbacks(this);
		if (savedInstanceState != null)
			createMeetingWhenLoaded = savedInstanceState.getBoolean(KEY_LOAD_CALENDAR_EVENTS, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setNextButtonText(R.string.nav_send_requests);
		titleEdit = (EditText) view.findViewById(R.id.meeting_title);
		locationEdit = (EditText) view.findViewById(R.id.meeting_location);
		durationView = (TextView) view.findViewById(R.id.meeting_duration);
		duringView = (TextView) view.findViewById(R.id.meeting_during);
		startView = (TextView) view.findViewById(R.id.meeting_start);
		untilView = (TextView) view.findViewById(R.id.meeting_until);
		notesEdit = (EditText) view.findViewById(R.id.meeting_notes);
		inviteesView = (TextView) view.findViewById(R.id.meeting_invitees);
		calendarView = (TextView) view.findViewById(R.id.meeting_calendar);

		// One listener serves all six tappable rows and tells them apart by view identity.
		MeetingDetailsClickListener listener = new MeetingDetailsClickListener(this);
		startView.setOnClickListener(listener);
		duringView.setOnClickListener(listener);
		untilView.setOnClickListener(listener);
		durationView.setOnClickListener(listener);
		inviteesView.setOnClickListener(listener);
		calendarView.setOnClickListener(listener);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (sending == false) {
			meetingBuilder.title = titleEdit.getText().toString();
			meetingBuilder.location = locationEdit.getText().toString();
			meetingBuilder.description = notesEdit.getText().toString();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		meetingBuilder = getMeetingBuilder();
		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

		// Select the correct calendar
		long calendarId = meetingBuilder.calendarId;
		// -1 means no calendar has been chosen; otherwise loader 0 resolves the id to a
		// CalendarInfo and onLoadFinished continues from there.
		if (calendarId != -1) {
			final Bundle args = new Bundle();
			args.putLong("calendarId", calendarId);
			getLoaderManager().restartLoader(0, args, this);
		}

		// Does nothing while calendar is still null, which is the case on a first resume until
		// loader 0 finishes.
		loadCalendarEvents();

		showStartDate(meetingBuilder.startDay, meetingBuilder.startMonth, meetingBuilder.startYear);
		showUntilDate(meetingBuilder.untilDay, meetingBuilder.untilMonth, meetingBuilder.untilYear);
		showDuration(meetingBuilder.durationMinutes);
		showDuring(meetingBuilder.timeframe);

		int instameetUserCount = meetingBuilder.getInviteeCount();
		// Example: three invitees show the first name with others = 2 and the plural word for two;
		// one invitee shows just the name; with none the view keeps its text.
		if (instameetUserCount > 0) {
			Invitee invitee = meetingBuilder.getInvitee(0);
			final int others = instameetUserCount - 1;

			String text = invitee.name;
			if (instameetUserCount > 1) {
				Resources res = getResources();
				String othersText = res.getQuantityString(R.plurals.others, others);
				text = getString(R.string.meeting_selected_invitees, invitee.name, others, othersText);
			}
			inviteesView.setText(text);
		}
		titleEdit.setText(meetingBuilder.title);
		locationEdit.setText(meetingBuilder.location);
		notesEdit.setText(meetingBuilder.description);

		// After recreation a calendar picker dialog may still be showing; this finds it by its tag
		// and points its listener back at this fragment.
		CalendarPickerDialog fragment = (CalendarPickerDialog) getFragmentManager()
				.findFragmentByTag("default_calendar");
		if (fragment != null) {
			fragment.pickListener = this;
		}

		// A send that was waiting for events when the state was saved shows progress again.
		if (createMeetingWhenLoaded) {
			activity.showProgress(this);
		}
	}

	final void showMeetingLengthDialog() {
		final int[] intArray = activity.getResources().getIntArray(
				R.array.timeframe_duration_minutes);
		// Preselect the current duration, if it is one of the options
		int selectedItem = -1;
		if (intArray != null) {
			for (int i = 0; i < intArray.length; i++) {
				if (intArray[i] == meetingBuilder.durationMinutes) {
					selectedItem = i;
					break;
				}
			}
		}
		// The display array must be in the same order as the minutes array, since the index found
		// above marks the checked item; -1 checks nothing.
		new AlertDialog.Builder(activity)
				.setTitle(R.string.meeting_length)
				.setNegativeButton(R.string.cancel, null)
				.setSingleChoiceItems(R.array.timeframe_duration_display_values, selectedItem,
						new LengthChoiceListener(this, intArray))
				.show();
	}

	final void showDuring(EventSlot slot) {
		duringView.setText(InstameetApplication.formatSchedule(slot, activity));
	}

	final void setDuration(int newDuration) {
		meetingBuilder.durationMinutes = newDuration;
		showDuration(newDuration);
	}

	private void showDuration(int newDuration) {
		durationView.setText(TimeUtils.formatDuration(activity, newDuration));
	}

	/**
	 * month is zero-based as in Calendar; Calendar keeps the current time of day, which the long
	 * date format leaves out.
	 */
	final void showStartDate(int monthDay, int month, int year) {
		final Calendar calendar = Calendar.getInstance();
		calendar.set(year, month, monthDay);
		final Date date = calendar.getTime();
		final String dateString = longDateFormat.format(date);
		startView.setText(dateString);
	}

	/**
	 * Every until change goes through here: it is stored in the builder, shown, and events are
	 * reloaded for the new range.
	 */
	final void setUntilDate(int monthDay, int month, int year) {
		meetingBuilder.untilYear = year;
		meetingBuilder.untilMonth = month;
		meetingBuilder.untilDay = monthDay;
		showUntilDate(monthDay, month, year);
		loadCalendarEvents();
	}

	private void showUntilDate(int monthDay, int month, int year) {
		final Calendar calendar = Calendar.getInstance();
		calendar.set(year, month, monthDay);
		final Date date = calendar.getTime();
		final String dateString = longDateFormat.format(date);
		untilView.setText(dateString);
	}

	private void showCalendar(CalendarInfo calendarInfo) {
		calendarView.setText(calendarInfo.displayName);
	}

	/**
	 * Shows progress and copies each TimeSlot into a CalendarBlock with the same start, end and
	 * title. It then hands the blocks, the sender address from user preferences and the builder to
	 * the API client; HostMeetingCreateCallback receives the result.
	 */
	final void sendRequests() {
		InstameetActivity act = activity;
		act.showProgress(this);

		UserPreferences up = UserPreferences.getInstance(act);
		final String from = up.getValue("user_email_address");

		final List<TimeSlot> events = calendarEvents;
		int size = events.size();
		List<InstameetActivity.CalendarBlock> timeSlots = new ArrayList<InstameetActivity.CalendarBlock>(size);
		for (int i = 0; i < size; i++) {
			TimeSlot timeSlot = events.get(i);
			InstameetActivity.CalendarBlock calendarBlock =
					new InstameetActivity.CalendarBlock(timeSlot.startMillis, timeSlot.endMillis, timeSlot.title);
			timeSlots.add(calendarBlock);
		}
		sending = true;
		meetingSender.createMeeting(from, timeSlots, getMeetingBuilder(), new HostMeetingCreateCallback(this));
	}


	/**
	 * Validates title, calendar and invitees in that order and starts the
	 * send. It toasts the first failure and always returns -1.
	 */
	@Override
	public int onNextPressed() {
		boolean canSend = false;
		final String title = titleEdit.getText().toString();
		if (fieldsAreEmpty(title)) {
			Toast.makeText(activity, R.string.meeting_title_missing_toast_text, Toast.LENGTH_SHORT).show();
			Log.e(TAG, "canSendRequest: Empty fields");
			InstameetApplication.trackEventWithLabel(getActivity(), "Create Meeting", "Error", "No title");
		} else if (calendar == null) {
			InstameetApplication.trackEventWithLabel(getActivity(), "Create Meeting", "Error", "No calendar");
			Toast.makeText(activity, R.string.choose_calendar, Toast.LENGTH_SHORT).show();
		} else {
			int instameetUserCount = meetingBuilder.getInviteeCount();
			if (instameetUserCount <= 0) {
				InstameetApplication.trackEventWithLabel(getActivity(), "Create Meeting", "Error", "No attendees");
				Toast.makeText(activity, R.string.empty_invite_people, Toast.LENGTH_SHORT).show();
			} else {
				final InstameetActivity act = activity;
				final String location = locationEdit.getText().toString();
				final String notes = notesEdit.getText().toString();
				final InstameetActivity.Meeting.Builder builder = act.meetingBuilder;
				builder.title = title;
				builder.location = location;
				builder.description = notes;
				canSend = true;
			}
		}
		if (canSend) {
			// The calendar of the first send that passes validation becomes the stored default; an
			// existing default is kept.
			if (prefs.getLong("default_calendar", -1) == -1) {
				prefs.edit().putLong("default_calendar", calendar.id).apply();
			}
			// If events are still loading, only the flag is set and progress shown; no request is
			// sent from here.
			if (eventsLoaded) {
				sendRequests();
			} else {
				createMeetingWhenLoaded = true;
				activity.showProgress(this);
			}
		}
		return -1;
	}

	private static boolean fieldsAreEmpty(String title) {
		return Validators.isEmpty(title);
	}

	@Override
	public void handleFlowState(InstameetFragment.FlowState currentState) {
		currentState.resumeFlow();
	}

	@Override
	public Loader<CalendarInfo> onCreateLoader(int id, Bundle args) {
		// getLong yields 0 if the key is absent; onResume, the only place that starts loader 0,
		// always supplies it.
		final long calendarId = args.getLong("calendarId");
		return new CalendarLoader(getActivity(), calendarId);
	}

	@Override
	public void onLoadFinished(Loader<CalendarInfo> loader, CalendarInfo calendarInfo) {
		// A null result keeps the previous calendar selection. The events of a calendar known
		// only now are loaded here, as onResume could not yet.
		if (calendarInfo != null) {
			// calendar must be set before loadCalendarEvents, which skips the reload while
			// calendar is null.
			calendar = calendarInfo;
			meetingBuilder.setCalendar(calendar.id, calendar.displayName, calendar.accountName);
			showCalendar(calendarInfo);
			loadCalendarEvents();
		}
	}

	@Override
	public void onLoaderReset(Loader<CalendarInfo> loader) {
	}

	/**
	 * Reloads events through loader 1 from midnight of the start day to midnight of the until day;
	 * for example, start on the 3rd and until on the 5th covers the 3rd and 4th. restartLoader
	 * drops any load still running for id 1, and a null calendar skips the reload.
	 */
	final void loadCalendarEvents() {
		if (calendar != null) {
			Bundle args = new Bundle();
			final Time time = new Time();
			InstameetActivity.Meeting.Builder builder = meetingBuilder;
			time.set(builder.startDay, builder.startMonth, builder.startYear);
			final long fromMillis = time.toMillis(false);
			time.set(builder.untilDay, builder.untilMonth, builder.untilYear);
			final long endMillis = time.toMillis(false);
			args.putLong("calendarId", calendar.id);
			args.putLong("startMillis", fromMillis);
			args.putLong("endMillis", endMillis);
			eventsLoaded = false;
			getLoaderManager().restartLoader(1, args, eventsLoaderCallbacks);
		}
	}

	@Override
	public void onCalendarPicked(CalendarInfo calendarInfo) {
		// Same steps as onLoadFinished, driven by the user's pick instead of a saved id.
		calendar = calendarInfo;
		meetingBuilder.setCalendar(calendar.id, calendarInfo.displayName, calendarInfo.accountName);
		showCalendar(calendarInfo);
		loadCalendarEvents();
	}

	/**
	 * Takes a meeting id and a map from user ids to names. Each pair is appended to the meeting's
	 * name list and stored under its id, then the socket client is asked to create the room;
	 * RoomCreatedCallback gets the result.
	 */
	final void submitMeeting(String meetingId, SimpleArrayMap<String, String> instameetUsers) {
		final InstameetActivity.Meeting meeting = getMeeting();
		meeting.meetingId = meetingId;

		final int size = instameetUsers.size();
		for (int i = 0; i < size; i++) {
			final String instameetUserId = instameetUsers.keyAt(i);
			final String instameetUserName = instameetUsers.get(instameetUserId);
			Log.v("HostGather", "SimpleArrayMap met instameetUsers.key: " + instameetUserId + ", value: " + instameetUserName);
			meeting.instameetUserNames.add(instameetUserName);
			meeting.instameetUsers.putString(instameetUserId, instameetUserName);
		}

		// Kept in a field for the reason given at createdCallback; a later call replaces the
		// previous callback.
		createdCallback = new RoomCreatedCallback(this, meeting);
		sioClient.createMeeting(meetingId, meeting, createdCallback);
	}

}

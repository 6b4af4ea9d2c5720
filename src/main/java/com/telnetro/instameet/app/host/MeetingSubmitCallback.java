/*
 * Handles the outcome of a finish-meeting request for the host fragment. On success it turns the
 * pager's current day and the overlay's selected hour and minute into start and end times, stores
 * them on the meeting, and writes the event and one attendee row per invitee to the calendar
 * provider in a single batch. It reads the host fragment's pager, slots adapter, overlay, meeting
 * and activity directly, so it must fire while those are still set up. Errors hide the progress
 * indicator and, depending on the cancelled flag, show a toast or return to step 1.
 */
package com.telnetro.instameet.app.host;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.provider.CalendarContract;
import android.text.format.Time;
import android.util.Log;
import android.widget.Toast;

import com.telnetro.gcm.GcmIntentService;
import com.telnetro.instameet.app.InstameetActivity;
import com.telnetro.instameet.app.InstameetFragment;
import com.telnetro.instameet.app.comm.FinishListener;
import com.telnetro.instameet.app.comm.Invitee;

import java.util.ArrayList;
import java.util.TimeZone;

/**
 * Finishes a meeting submission. The calendar event and its attendee rows are written only when
 * the meeting was not cancelled; when it was, the flow resumes without writing anything.
 */
final class MeetingSubmitCallback implements FinishListener
{
	final HostRefineFragment host;
	private final boolean cancelled;
	/**
	 * Only the cancelled paths use this; the success path reads meeting.meetingId instead.
	 */
	private final String meetingId;

	public MeetingSubmitCallback(HostRefineFragment host, boolean cancelled, String meetingId)
	{
		this.host = host;
		this.cancelled = cancelled;
		this.meetingId = meetingId;
	}

	@Override
	public final void onFinished()
	{
		if (!cancelled)
		{
			int currentItem = host.inviteesPager.getCurrentItem();
			// The pager position indexes slotsAdapter.julianDays, so the day saved is the page
			// shown when the callback fires.
			int julianDay = host.slotsAdapter.julianDays.get(currentItem).intValue();
			int[] timeTuple = new int[2];

			// Fills index 0 with the hour and index 1 with the minute.
			host.momentOverlay.getSelectedTime(timeTuple);

			InstameetActivity.Meeting meeting = host.meeting;
			int hour = timeTuple[0];
			int minute = timeTuple[1];
			// Duration in milliseconds; 45 minutes gives 2,700,000.
			long duration = meeting.durationMinutes * 60000L;

			Time time = new Time();
			time.setJulianDay(julianDay);
			time.allDay = false;
			time.hour = hour;
			time.minute = minute;

			// This is the local wall-clock start on that day; a 14:30 start with 45 minutes ends
			// 2,700,000 ms later, at 15:15.
			long startMillis = time.toMillis(false);
			long endMillis = duration + startMillis;
			meeting.startMillis = startMillis;
			meeting.endMillis = endMillis;

			ContentValues values = new ContentValues();
			values.put("dtstart", Long.valueOf(startMillis));
			values.put("dtend", Long.valueOf(endMillis));
			values.put("title", meeting.title);
			values.put("description", meeting.description);
			values.put("calendar_id", Long.valueOf(meeting.calendarId));
			// The event is stored in the device's current default time zone.
			values.put("eventTimezone", TimeZone.getDefault().getID());

			// The first operation inserts the event, the attendee rows refer back to its id
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			operations.add(ContentProviderOperation.newInsert(CalendarContract.Events.CONTENT_URI)
					.withValues(values)
					.build());

			int inviteeCount = meeting.getInviteeCount();

			for (int i = 0; i < inviteeCount; i++)
			{
				Invitee invitee = meeting.getInvitee(i);
				String email = host.getInviteeEmail(invitee);
				// event_id is filled from the result at index 0, so moving the event insert from
				// the front of the list would break this reference and the parseId call below.
				operations.add(ContentProviderOperation.newInsert(CalendarContract.Attendees.CONTENT_URI)
						.withValueBackReference("event_id", 0)
						.withValue("attendeeName", invitee.name)
						.withValue("attendeeEmail", email)
						.withValue("attendeeRelationship", CalendarContract.Attendees.RELATIONSHIP_ATTENDEE)
						.withValue("attendeeType", CalendarContract.Attendees.TYPE_REQUIRED)
						.withValue("attendeeStatus", CalendarContract.Attendees.ATTENDEE_STATUS_INVITED)
						.build());
			}

			ContentResolver contentResolver = host.activity.getContentResolver();

			try
			{
				// The batch runs on the calendar provider authority, and the first result's URI
				// ends in the new event's id.
				meeting.eventId = ContentUris.parseId(contentResolver.applyBatch("com.android.calendar", operations)[0].uri);
				String id = meeting.meetingId;
				host.activity.hideProgress();
				GcmIntentService.cancelMeetingNotification(host.activity, id);
				// The step advances only after the insert succeeds; a failed batch is logged, the
				// progress indicator is hidden and the current step stays on screen.
				host.showStep(27);
			}
			catch (RemoteException | OperationApplicationException e)
			{
				Log.e("HostRefineFragment", "error inserting meeting", e);
				host.activity.hideProgress();
			}
		}
		else
		{
			host.activity.hideProgress();
			GcmIntentService.cancelMeetingNotification(host.activity, meetingId);
			
			InstameetFragment.FlowState flowState = host.flowState;
			
			// When there is no saved flow to resume, the fragment falls back to step 1.
			if (flowState != null)
			{
				flowState.resumeFlow();
			}
			else
			{
				host.showStep(1);
			}
		}
	}

	@Override
	public final void onError(int code, String message)
	{
		host.activity.hideProgress();
		Log.e("HostRefineFragment", "sendFinishMeetingToSocketIO.onError.code: " + code);
		
		String errorMessage = host.errorMessage(code, message);
		
		// The two checks are exclusive. Unless cancelled the error text is toasted; if cancelled a
		// fixed message is shown and the notification cancelled.
		if (!cancelled)
		{
			Toast.makeText(host.getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
		}
		
		if (cancelled)
		{
			host.showStep(1);
			GcmIntentService.cancelMeetingNotification(host.activity, meetingId);
		}
	}
}

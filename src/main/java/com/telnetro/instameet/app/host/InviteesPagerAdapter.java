/*
 * Builds one ViewPager page per Julian day in julianDays, each an InviteesStatusView holding a
 * lane for the signed-in user followed by a lane for each invitee of the meeting. The adapter is
 * also the block provider those views query. getCalendarBlocks returns the calendar blocks
 * overlapping a time range for one email, and getMeetingDates returns the dates stored for a day
 * by setMeetingDates. Replacing the dates notifies every registered SelectionSource. The owner's
 * blocks are copied from the meeting at construction, while invitee blocks are read from the
 * meeting on each query.
 */
package com.telnetro.instameet.app.host;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.Time;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telnetro.ecal.eventplanner.R;
import com.telnetro.instameet.app.InstameetActivity;
import com.telnetro.instameet.app.UserPreferences;
import com.telnetro.instameet.app.comm.Invitee;
import com.telnetro.instameet.app.comm.MeetingResponse;

import java.util.ArrayList;
import java.util.List;

public final class InviteesPagerAdapter extends android.support.v4.view.PagerAdapter implements MeetingDataProvider
{
	/**
	 * One hour in milliseconds (3,600,000), used to turn day offsets into row numbers.
	 */
	private static long hourMillis = 60 * 60000L;
	private static String TAG = "InviteesViewPagerAdapter";
	
	final InstameetActivity.Meeting meeting;

	/**
	 * Holds one page per entry; the list passed to the constructor is kept by reference.
	 */
	List<Integer> julianDays;
	List<SelectionSource> observers;
	/**
	 * When false, getMeetingDates returns null for every day, so pages get no recommendations.
	 */
	boolean responsesEnabled;
	
	private final List<InstameetActivity.CalendarBlock> blocks;
	/**
	 * Holds the meeting dates keyed by Julian day; setMeetingDates replaces all of them at once.
	 */
	private final SparseArray<List<MeetingResponse.MeetingDate>> responses;
	/**
	 * A lane whose email equals this address gets the owner's copied blocks instead of an entry
	 * from the invitee blocks bundle; it must not be null, since getCalendarBlocks calls equals on
	 * it.
	 */
	private final String ownerEmail;

	public InviteesPagerAdapter(InstameetActivity.Meeting meeting, List<Integer> julianDays, boolean responsesEnabled)
	{
		this.responses = new SparseArray<List<MeetingResponse.MeetingDate>>();
		this.julianDays = new ArrayList<Integer>();
		this.observers = new ArrayList<SelectionSource>();
		this.meeting = meeting;
		
		this.responsesEnabled = responsesEnabled;
		this.ownerEmail = meeting.ownerEmail;
		this.blocks = new ArrayList<InstameetActivity.CalendarBlock>();

		this.blocks.clear();
		this.blocks.addAll(meeting.calendarBlocks);

		this.julianDays = julianDays;
	}

	@Override
	public final int getCount()
	{
		return this.julianDays.size();
	}

	@Override
	public final boolean isViewFromObject(View view, Object object)
	{
		// Each page is its own key, because instantiateItem returns the view it adds.
		return object == view;
	}

	/*
	 * Builds the page for one day: a status view holding a lane for the
	 * current user followed by a lane for every invitee.
	 */
	
	@Override
	public final Object instantiateItem(ViewGroup container, int position)
	{
		Context context = container.getContext();
		Resources resources = context.getResources();
		LayoutInflater inflater = LayoutInflater.from(context);
		
		InviteesStatusView holderView;
		holderView = (InviteesStatusView) inflater.inflate(R.layout.invitee_status_view, container, false);
		
		int dayStartHour = this.meeting.timeframe.timeOfDay;

		int julianDay = this.julianDays.get(position).intValue();
		
		Time startTime = new Time();
		startTime.setJulianDay(julianDay);
		// The range starts at the local midnight of the Julian day plus offsets the meeting
		// derives from its time-of-day setting.
		long rangeStart = startTime.toMillis(false) + InstameetActivity.Meeting.getDayStartOffset(dayStartHour);
		
		Time endTime = new Time();
		endTime.setJulianDay(julianDay);
		long rangeEnd = endTime.toMillis(false) + InstameetActivity.Meeting.getDayEndOffset(dayStartHour);
		
		holderView.rangeStart = rangeStart;
		holderView.rangeEnd = rangeEnd;
		holderView.julianDay = julianDay;
		
		// The time after local midnight; dividing by hourMillis gives the hour, e.g. 32,400,000 ms
		// is row 9.
		int startOffset = (int) (holderView.rangeStart - startTime.toMillis(false));
		int endOffset = (int) (holderView.rangeEnd - endTime.toMillis(false));
		
		holderView.firstRow = (int) (startOffset / hourMillis);
		holderView.lastRow = (int) (endOffset / hourMillis);
		// Rows are whole hours because of integer division: offsets of 9.5 h and 17 h give rows 9
		// and 17, so 8 rows fit on the screen.
		holderView.rowsPerScreen = holderView.lastRow - holderView.firstRow;
		
		holderView.setBlockProvider(this);
		// This is null when responses are disabled or when no dates are stored for this day.
		holderView.setRecommendations(getMeetingDates(julianDay));

		LaneView laneView = (LaneView) inflater.inflate(R.layout.lane_view, holderView, false);
		
		UserPreferences prefs = UserPreferences.getInstance(context);
		String userEmail = prefs.getValue("user_email_address");
		// The first lane belongs to the signed-in user, whose address comes from preferences;
		// OR-ing 0xFF000000 forces the meeting colour to full opacity.
		bindLane(laneView, julianDay, rangeStart, rangeEnd, userEmail, 0xFF000000 | meeting.color);
		
		holderView.addView(laneView);

		// Add a lane for every invitee to the lanes-container
		int inviteeCount = meeting.getInviteeCount();
		int inviteeBlockColor = resources.getColor(R.color.attendee_block);
		
		// Invitee lanes are added in invitee index order after the user's lane and all share one
		// colour.
		for (int i = 0; i < inviteeCount; i++)
		{
			Invitee invitee = this.meeting.getInvitee(i);
			
			laneView = (LaneView) inflater.inflate(R.layout.lane_view, holderView, false);
			bindLane(laneView, julianDay, rangeStart, rangeEnd, invitee.email, inviteeBlockColor);
			holderView.addView(laneView);
		}

		container.addView(holderView);
		return holderView;
	}

	/**
	 * Points a lane at one email and the page's time range, and registers this adapter as its
	 * block provider.
	 */
	private void bindLane(LaneView laneView, int julianDay, long rangeStart, long rangeEnd, String laneEmail, int color)
	{
		laneView.setTag(laneEmail);
		laneView.setInviteeEmail(laneEmail);
		laneView.setBlockProvider(this);
		laneView.setCurrentJulianDay(julianDay);
		laneView.rangeStart = rangeStart;
		laneView.rangeEnd = rangeEnd;
		laneView.setBlockColor(color);
	}

	@Override
	public final List<InstameetActivity.CalendarBlock> getCalendarBlocks(long rangeStart, long rangeEnd, String invitee)
	{
		List<InstameetActivity.CalendarBlock> blocks = this.blocks;
		List<InstameetActivity.CalendarBlock> result = null;
		
		// Returns a new list of overlapping blocks, or null when the email is neither the owner's
		// nor a key in the invitee bundle.
		if (ownerEmail.equals(invitee))
		{
			result = new ArrayList<InstameetActivity.CalendarBlock>();
			collectBlocksInRange(result, blocks, rangeStart, rangeEnd);
		}
		else
		{
			// Invitee blocks come from the meeting's Bundle keyed by email; a missing key yields
			// null, which is returned as is.
			blocks = this.meeting.inviteeBlocks.getParcelableArrayList(invitee);
			
			if (blocks != null)
			{
				result = new ArrayList<InstameetActivity.CalendarBlock>();
				collectBlocksInRange(result, blocks, rangeStart, rangeEnd);
			}
		}
		
		return result;
	}

	/**
	 * Appends to result, in input order, each block that overlaps the range; a block that only
	 * touches an edge is left out. For a 09:00–17:00 range, 08:00–10:00 passes the end-inside
	 * test, 16:00–18:00 the start-inside test and 07:00–19:00 the covering test, while 08:00–09:00
	 * and 17:00–18:00 fail all four.
	 */
	private static void collectBlocksInRange(List<InstameetActivity.CalendarBlock> result, List<InstameetActivity.CalendarBlock> blocks, long rangeStart, long rangeEnd)
	{
		int size = blocks.size();
		
		boolean higherOrEq = false;
		boolean lowerOrEq = false;
		boolean valid = false;
		
		for (int i = 0; i < size; i++)
		{
			InstameetActivity.CalendarBlock block = blocks.get(i);
			long blockStart = block.start;
			long blockEnd = block.end;
			
			// Add blocks inside
			higherOrEq = blockStart >= rangeStart;
			lowerOrEq = blockEnd <= rangeEnd;
			
			valid = higherOrEq && lowerOrEq;
			
			// Add blocks that cover the whole range
			higherOrEq = blockStart <= rangeStart;
			lowerOrEq = blockEnd >= rangeEnd;
			// Each test overwrites both flags, so valid is the only value carried from one test to
			// the next.
			valid = valid || higherOrEq && lowerOrEq;
			
			// Add blocks with end <= rangeEnd and end > rangeStart
			lowerOrEq = blockEnd <= rangeEnd;
			higherOrEq = blockEnd > rangeStart;
			valid = valid || lowerOrEq && higherOrEq;
			
			// Add blocks with start >= rangeStart and start < rangeEnd
			higherOrEq = blockStart >= rangeStart;
			lowerOrEq = blockStart < rangeEnd;
			valid = valid || higherOrEq && lowerOrEq;
			
			if (valid)
			{
				result.add(block);
			}
		}
	}

	@Override
	public final void addObserver(SelectionSource selectionSource)
	{
		// Duplicates are not checked, so an observer added twice is notified twice.
		this.observers.add(selectionSource);
	}

	@Override
	public final void removeObserver(SelectionSource selectionSource)
	{
		// Removes only the first matching entry.
		this.observers.remove(selectionSource);
	}

	/*
	 * Remove the view that was added when the page was built
	 */
	
	@Override
	public final void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView((View) object);
	}

	public final void notifyObservers()
	{
		// Each registered SelectionSource is handed this adapter through onRecommendationsChanged.
		int observerCount = this.observers.size();
		
		for (int i = 0; i < observerCount; i++)
		{
			observers.get(i)
					.onRecommendationsChanged(this);
		}
	}

	@Override
	public final List<MeetingResponse.MeetingDate> getMeetingDates(int julianDay)
	{
		List<MeetingResponse.MeetingDate> values;
		
		if(!responsesEnabled)
		{
			values = null;
		}
		else
		{
			values = responses.get(julianDay);
		}
		
		return values;
	}

	public final void setMeetingDates(SparseArray<List<MeetingResponse.MeetingDate>> dates)
	{
		// Old dates are dropped and the entries are copied one by one, so later changes to the
		// passed SparseArray don't reach this adapter, though the date lists themselves are
		// shared.
		responses.clear();
		
		int size = dates.size();
		
		for (int i = 0; i < size; i++)
		{
			int keyAt = dates.keyAt(i);
			List<MeetingResponse.MeetingDate> value = dates.valueAt(i);
			responses.put(keyAt, value);
		}
		
		// Observers are told once the copy is complete, even when responsesEnabled is false.
		notifyObservers();
	}
}

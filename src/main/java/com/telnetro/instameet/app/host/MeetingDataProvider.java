/*
 * Supplies calendar blocks for one person within a time range and meeting dates for a Julian day,
 * and keeps SelectionSource observers to notify when those dates change.
 */
package com.telnetro.instameet.app.host;

import com.telnetro.instameet.app.InstameetActivity;
import com.telnetro.instameet.app.comm.MeetingResponse;

import java.util.List;

public interface MeetingDataProvider
{

	public abstract List<InstameetActivity.CalendarBlock> getCalendarBlocks(long startTime, long endTime, String userName);

	public abstract void addObserver(SelectionSource selectionSource);

	public abstract void removeObserver(SelectionSource selectionSource);

	public abstract List<MeetingResponse.MeetingDate> getMeetingDates(int julianDay);
}

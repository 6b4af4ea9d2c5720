/*
 * Loader callbacks for HostGatherDetailsFragment: builds a CalendarEventLoader from the range in
 * the args bundle and stores the result on the fragment, where meeting creation may be waiting on
 * it.
 */
package com.telnetro.instameet.app.host;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;

import com.telnetro.instameet.app.CalendarEventLoader;
import com.telnetro.instameet.app.comm.TimeSlot;

import java.util.List;

/**
 * Loads calendar events for the chosen range and sends the meeting requests if creation was asked
 * for before loading finished.
 */
final class CalendarEventsLoaderCallbacks implements LoaderManager.LoaderCallbacks {
    final HostGatherDetailsFragment fragment;

    CalendarEventsLoaderCallbacks(HostGatherDetailsFragment fragment) {
        this.fragment = fragment;
    }

    public final void onLoadFinished(Loader loader, Object data) {
        // Raw types make this an unchecked cast; data is the List<TimeSlot> the loader made.
        List calendarEvents = (List) data;
        this.fragment.calendarEvents = calendarEvents;
        // Both fields are set before the pending check, so sendRequests runs with this load's
        // events in place.
        this.fragment.eventsLoaded = true;
        // When creation was requested during loading, the requests are sent here once the events
        // are present, and only once: later loads must not send the meeting again.
        if (this.fragment.createMeetingWhenLoaded) {
            this.fragment.createMeetingWhenLoaded = false;
            this.fragment.sendRequests();
            // Progress is hidden here only on the deferred path, after the requests are sent.
            this.fragment.activity.hideProgress();
        }
    }

    /**
     * The last loaded list stays on the fragment after a reset.
     */
    public final void onLoaderReset(Loader loader) {
    }

    public final Loader<List<TimeSlot>> onCreateLoader(int id, Bundle args) {
        // args must be non-null and carry all three keys; a missing long reads as 0.
        return new CalendarEventLoader(this.fragment.getActivity(), args.getLong("startMillis"), args.getLong("endMillis"), args.getLong("calendarId"));
    }
}

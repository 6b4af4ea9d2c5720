/*
 * Receives meeting recommendations from the server and groups them by the julian day of each start
 * time. The grouped map is shared with the day strip adapter, which marks days that have
 * suggestions, and is passed to the invitee pager adapter. Errors are logged and shown as a short
 * toast.
 */
package com.telnetro.instameet.app.host;

import android.util.Log;
import android.widget.Toast;

import com.telnetro.ecal.eventplanner.R;
import com.telnetro.instameet.app.comm.RecommendationsListener;
import com.telnetro.instameet.app.comm.MeetingResponse;
import com.telnetro.instameet.app.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

final class RecommendationsCallback implements RecommendationsListener {
    final HostRefineFragment host;
    
    RecommendationsCallback(HostRefineFragment host) {
        this.host = host;
    }
    
    @Override
    public final void onMeetingResponse(MeetingResponse meetingResponse) {
        final List<MeetingResponse.MeetingDate> suggestions = meetingResponse.dates;
        // Group them by day
        host.recommendationsByDay.clear();
        // Example: three dates, two starting on one day and one on the next, give two entries
        // holding lists of 2 and 1.
        for (int i = 0, count = suggestions.size(); i < count; i++) {
            final MeetingResponse.MeetingDate suggestion = suggestions.get(i);
            final int julianDay = TimeUtils.toJulianDay(suggestion.start);
            List<MeetingResponse.MeetingDate> recommendations =
                    host.recommendationsByDay.get(julianDay);
            if (recommendations == null) {
                recommendations = new ArrayList<>();
                host.recommendationsByDay.put(julianDay, recommendations);
            }
            recommendations.add(suggestion);
        }
        // The adapter gets the fragment's own map instance, not a copy, so later changes to it
        // show after the next notify.
        host.dayAdapter.recommendationsByDay = host.recommendationsByDay;
        host.dayAdapter.notifyDataSetChanged();
        host.slotsAdapter.setMeetingDates(host.recommendationsByDay);
    }
    
    @Override
    public final void onError(int code, String message) {
        Log.e("HostRefineFragment", "RecommendationsCallback.onError.code: " + code);
        Toast.makeText(host.activity, R.string.error_getting_recommendations,
                Toast.LENGTH_SHORT).show();
    }
    
    @Override
    public final void onComplete() {
        onError(-1, null);
    }
}

/*
 * Shows the device's calendars in a single-choice list and writes the chosen one into the meeting
 * builder. onCreate starts loader 0, whose CalendarListLoader results reach onLoadFinished. That
 * method refills the adapter made in onViewCreated and preselects a calendar. Later taps and
 * selection events call setCalendar on the same builder, which both onResume and onLoadFinished
 * fetch through getMeetingBuilder.
 */
package com.telnetro.instameet.app.host;

import android.app.Activity;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Loader;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telnetro.ecal.eventplanner.R;
import com.telnetro.instameet.app.CalendarInfo;
import com.telnetro.instameet.app.CalendarListLoader;
import com.telnetro.instameet.app.InstameetActivity;
import com.telnetro.instameet.app.InstameetFragment;
import com.telnetro.instameet.app.comm.InstameetSioClient;
import com.telnetro.instameet.app.comm.MeetingRequests;

import java.util.List;

public final class CalendarPickerFragment extends BaseMeetingFragment
    implements LoaderManager.LoaderCallbacks<List<CalendarInfo>>, AdapterView.OnItemSelectedListener,
    AdapterView.OnItemClickListener {

    /**
     * Recreated each time the view is created; onLoadFinished replaces all of its items.
     */
    private LabeledItemAdapter adapter;
    private MeetingRequests hostSession;
    private InstameetSioClient socketClient;
    private InstameetActivity.Meeting.Builder meetingBuilder2;
    private ListView listView;
    /**
     * Default shared preferences, read for the "default_calendar" id, which yields -1 when no
     * value is stored.
     */
    private SharedPreferences preferences;

    public static Fragment newInstance() {
        return new CalendarPickerFragment();
    }

    @Override
    public int onNextPressed() {
        return -1;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        hostSession = createApiClient();
        socketClient = createSioClient();

        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // init calendar info loader
        LoaderManager loaderManager = getLoaderManager();
        // With id 0 the LoaderManager reuses a loader that already exists, for example across a
        // configuration change, and hands back its last list instead of starting a new query.
        loaderManager.initLoader(0, null, this);
    }

    @Override
    public void onLoadFinished(Loader<List<CalendarInfo>> loader, List<CalendarInfo> data) {
        // This relies on adapter from onViewCreated being set before results arrive. Retained
        // results can arrive before onResume, so the builder is fetched here as well.
        meetingBuilder2 = getMeetingBuilder();
        LabeledItemAdapter adapter = this.adapter;
        // Clearing before adding keeps a reload from appending a second copy of every calendar.
        adapter.items.clear();
        adapter.items.addAll(data);
        adapter.notifyDataSetChanged();

        // selected records whether the loop found a match; with no match and an empty list, the
        // builder's calendar stays unchanged and no row is checked.
        boolean selected = false;
        final int dCount = data.size();


        // select the meeting's calendar or the default calendar
        long defaultCalendarId = meetingBuilder2.calendarId;
        long defaultCalendarIdPref = preferences.getLong("default_calendar", -1);
        // Both ids are tested on each row, so list order decides, not which id matched: with rows
        // [id 3, id 5], builder id 5 and preferred id 3, row 0 (id 3) wins.
        for (int i = 0; i < dCount; i++) {
            CalendarInfo calendarInfo = data.get(i);
            // The first calendar matching either the builder's id or the preferred id gets
            // checked and stored in the builder.
            if (calendarInfo.id == defaultCalendarId || calendarInfo.id == defaultCalendarIdPref) {
                meetingBuilder2.setCalendar(calendarInfo.id, calendarInfo.displayName, calendarInfo.accountName);
                // Drops any check left from an earlier load before checking the matching row.
                listView.clearChoices();
                listView.setItemChecked(i, true);
                selected = true;
                break;
            }
        }

        // no selection, select first item
        if (!selected && data.size() > 0) {
            CalendarInfo calendarInfo = data.get(0);
            meetingBuilder2.setCalendar(calendarInfo.id, calendarInfo.displayName, calendarInfo.accountName);
            listView.setItemChecked(0, true);
        }


    }

    @Override
    public void handleFlowState(InstameetFragment.FlowState flowState) {
        // This screen has nothing to wait for, so the flow continues at once.
        flowState.resumeFlow();
    }

    @Override
    protected View createBodyView(LayoutInflater layoutInflater, ViewGroup container) {
        return layoutInflater.inflate(R.layout.fragment_host_pick_calendars, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setNextButtonText(R.string.nav_send_requests);

        listView = (ListView) view.findViewById(R.id.pick_calendars_listview);

        adapter = new LabeledItemAdapter();
        listView.setAdapter(adapter);

        // Single choice makes setItemChecked uncheck the other rows.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Calendar changes reach the builder through taps and selection events.
        listView.setOnItemSelectedListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    public Loader<List<CalendarInfo>> onCreateLoader(int id, Bundle args) {
        return new CalendarListLoader(activity);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Fetched again on every resume, so list events write to the current builder.
        meetingBuilder2 = getMeetingBuilder();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Object itm = parent.getItemAtPosition(position);
        // The cast holds because onLoadFinished fills the adapter only with CalendarInfo items.
        CalendarInfo calendarInfo = (CalendarInfo) itm;

        meetingBuilder2.setCalendar(calendarInfo.id, calendarInfo.displayName, calendarInfo.accountName);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap checks the row without selecting it, so it stores the calendar as a selection does.
        onItemSelected(parent, view, position, id);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // do nothing
    }

    /**
     * The adapter keeps its last list when the loader is reset.
     */
    @Override
    public void onLoaderReset(Loader<List<CalendarInfo>> loader) {
        // do nothing
    }

}

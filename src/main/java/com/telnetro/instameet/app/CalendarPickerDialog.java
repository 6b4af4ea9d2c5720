/*
 * Shows a dialog whose single-choice list holds the calendars from CalendarListLoader, and reports
 * the chosen one. onCreate starts loader 0, and its result arrives in onLoadFinished. That method
 * copies the list into the adapter and checks the row whose id matches the stored
 * "default_calendar" preference. onViewCreated must run first to wire the list and the OK button,
 * because onLoadFinished checks rows on listView. onClick reads the checked row, hands its
 * calendar to pickListener when one is set, and dismisses the dialog.
 */
package com.telnetro.instameet.app;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.LoaderManager;
import android.content.Loader;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;

import com.telnetro.ecal.eventplanner.R;

import java.util.List;

public final class CalendarPickerDialog extends DialogFragment implements LoaderManager.LoaderCallbacks<List<CalendarInfo>>, View.OnClickListener {

    private CalendarListAdapter adapter = new CalendarListAdapter();
    private List<CalendarInfo> calendars;
    /**
     * Set by the caller after construction. If it stays null, a click with a valid row only
     * dismisses the dialog.
     */
    public CalendarPickListener pickListener;
    private ListView listView;
    private Button okButton;

    public CalendarPickerDialog() { }

    @Override
    public final void onLoadFinished(Loader<List<CalendarInfo>> listLoader, List<CalendarInfo> data) {
        this.calendars = data;
        this.adapter.calendars.clear();
        this.adapter.calendars.addAll(this.calendars);
        this.adapter.notifyDataSetChanged();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // getLong returns -1 when the key is absent. In that case the loop checks no row, unless a
        // calendar's id is -1, and the row checked in onViewCreated stays checked.
        long defaultCal = prefs.getLong("default_calendar", -1);

        // Every matching row is checked and scrolled to. In single-choice mode each check replaces
        // the previous one, so the last match wins.
        for (int i = 0, j = this.calendars.size(); i < j; ++i) {
            CalendarInfo c = this.calendars.get(i);
            if (c.id == defaultCal) {
                listView.setItemChecked(i, true);
                listView.smoothScrollToPosition(i);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initLoader reuses an existing loader with id 0 if there is one, and redelivers its last
        // result instead of loading again.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.settings_pick_calendar, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.listView = (ListView) view.findViewById(R.id.pick_default_calendar);
        this.listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        this.listView.setAdapter(this.adapter);
        // Row 0 is checked before any data arrives, so there is a default pick. onLoadFinished may
        // move the check to the stored default.
        this.listView.setItemChecked(0, true);

        this.okButton = (Button) view.findViewById(R.id.ok_button);
        this.okButton.setOnClickListener(this);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dlg = super.onCreateDialog(savedInstanceState);
        dlg.setTitle(R.string.nav_pick_a_calendar);

        return dlg;
    }

    @Override
    public final Loader<List<CalendarInfo>> onCreateLoader(int id, Bundle args) {
        return new CalendarListLoader(getActivity());
    }

    @Override
    public final void onLoaderReset(Loader<List<CalendarInfo>> listLoader) {
    }

    @Override
    public final void onClick(View v) {
        int pos = this.listView.getCheckedItemPosition();
        // A position at or past the count does nothing and leaves the dialog open. For example,
        // row 0 is checked while the list is still empty, so the count is 0.
        if (pos < this.adapter.getCount()) {
            CalendarInfo calendar = (CalendarInfo)this.adapter.getItem(pos);
            if (calendar != null) {
                if (this.pickListener != null) {
                    this.pickListener.onCalendarPicked(calendar);
                }
            }
            // Dismissal happens even when the item is null or no listener is set.
            this.dismiss();
        }
    }
}

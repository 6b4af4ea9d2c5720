/*
 * Supplies rows for a list of calendars held in a plain list; each row shows the calendar's
 * display name above its account name.
 */
package com.telnetro.instameet.app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnetro.ecal.eventplanner.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Backs a radio-button list of calendars. The owner fills calendars directly and must call
 * notifyDataSetChanged afterwards.
 */
final class CalendarListAdapter extends BaseAdapter {

    final List<CalendarInfo> calendars = new ArrayList<CalendarInfo>();

    @Override
    public int getCount() {
        return calendars.size();
    }

    @Override
    public Object getItem(int position) {
        return calendars.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the calendar provider's id, so a list view's checked item id maps straight
        // to a calendar.
        return calendars.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final View result;
        // Recycled row views are reused as they are and only their two labels are overwritten, so
        // every row view comes from listview_radiobutton_row.
        if (convertView == null) {
            result = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listview_radiobutton_row, parent, false);
        } else result = convertView;

        final CalendarInfo item = (CalendarInfo) getItem(position);
        TextView labelView = (TextView) result.findViewById(R.id.listview_row_label);
        labelView.setText(item.displayName);
        TextView sublabelView = (TextView) result.findViewById(R.id.listview_row_sublabel);
        sublabelView.setText(item.accountName);

        return result;
    }
}

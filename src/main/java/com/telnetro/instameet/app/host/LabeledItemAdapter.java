/*
 * Shows a list of calendars, one radio-button row per CalendarInfo, with the display name as the
 * label and the account name below it. Callers fill items directly, since it is package-visible.
 */
package com.telnetro.instameet.app.host;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnetro.ecal.eventplanner.R;
import com.telnetro.instameet.app.CalendarInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Simple adapter to present a list of {@link CalendarInfo}s.
 */
final class LabeledItemAdapter extends BaseAdapter {
    
    final List<CalendarInfo> items = new ArrayList<>();
    
    @Override
    public final int getCount() {
        return items.size();
    }
    
    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }
    
    @Override
    public final long getItemId(int position) {
        // The calendar's own id, not the row position.
        return items.get(position).id;
    }
    
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled row is reused, and both labels are always set again, so no text from a
        // previous calendar remains.
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.listview_radiobutton_row, parent,
                    false);
        }
        CalendarInfo info = (CalendarInfo) getItem(position);
        TextView label     = (TextView) view.findViewById(R.id.listview_row_label);
        label.setText(info.displayName);
        TextView sublabel     = (TextView) view.findViewById(R.id.listview_row_sublabel);
        sublabel.setText(info.accountName);
        
        return view;
    }
}

package com.telnetro.instameet.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnetro.ecal.eventplanner.R;
import com.telnetro.instameet.app.comm.InstameetSioClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows meeting names. The events list is package-visible and is filled by other classes, which
 * must call notifyDataSetChanged afterwards.
 */
public final class EventListAdapter extends BaseAdapter {

    List<InstameetSioClient.EventInfo> events = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;

    @Override
    public final Object getItem(int position) {
        return getEvent(position);
    }

    /**
     * Constructs an EventListAdapter with the specified context
     * @param context the context in which this adapter is rendered.
     */
    public EventListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getCount() {
        return events.size();
    }

    /**
     * Returns the EventInfo at index in the adapter.
     * @param index the index for which to retrieve the EventInfo
     * @return the EventInfo at index in the adapter
     */
    public final InstameetSioClient.EventInfo getEvent(int index) {
        return this.events.get(index);
    }

    @Override
    public final long getItemId(int position) {
        // IDs come from the event id's hashCode, so the same meeting keeps its ID across list
        // refreshes.
        return events.get(position).key.hashCode();
    }

    @Override
    public final boolean hasStableIds() {
        return true;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.notification_drawer_item, parent, false);
            // The name TextView is stored as the tag so that recycled rows skip the lookup.
            convertView.setTag(convertView.findViewById(R.id.user_name));
        }



        InstameetSioClient.EventInfo event = events.get(position);

        TextView textView = (TextView) convertView.getTag();
        textView.setText(event.title);

        return convertView;
    }

}

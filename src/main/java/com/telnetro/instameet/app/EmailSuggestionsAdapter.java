/*
 * List adapter that shows the dialog's email suggestions, one text row per address in items, a
 * list the dialog replaces with its own after creating the adapter.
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

final class EmailSuggestionsAdapter extends BaseAdapter {
    List<String> items = new ArrayList<String>();
    final EmailSuggestionsDialog dialog;

    EmailSuggestionsAdapter(final EmailSuggestionsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public Object getItem(final int position) {
        return getSuggestion(position);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    public String getSuggestion(final int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // Every row reports id 0, so callers must go by position rather than id; hasStableIds
        // keeps the BaseAdapter default of false.
        return 0L;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View rowView = convertView;
        // Reuses the recycled row when the list offers one and inflates a new row only otherwise,
        // without attaching it to the parent.
        if (rowView == null) {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            rowView = inflater.inflate(R.layout.list_email_item, parent, false);
        }
        final String item = this.items.get(position);
        final TextView label = (TextView) rowView.findViewById(R.id.email_label);
        label.setText(item);

        return rowView;
    }
}

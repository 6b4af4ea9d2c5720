/*
 * Renders each invitee of a meeting lobby as a row with a name, a status text, and either a status
 * icon or a spinner. The owner fills invitees and sets meeting before any row is drawn. getView
 * checks the meeting's instameetUserNames to decide whether an invitee gets a status at all, then
 * maps the invitee's status code to an icon, a text and a color. Each row's views are found once
 * and cached in its tag for reuse.
 */
package com.telnetro.instameet.app.host;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telnetro.ecal.eventplanner.R;
import com.telnetro.instameet.app.InstameetActivity;
import com.telnetro.instameet.app.comm.InstameetSioClient;

import java.util.ArrayList;
import java.util.List;

final class InviteeAdapter extends BaseAdapter {

    /**
     * Filled directly by the owning code; as with any BaseAdapter, notifyDataSetChanged must
     * follow a change for the list to redraw.
     */
    final List<InstameetSioClient.InviteeInfo> invitees = new ArrayList<InstameetSioClient.InviteeInfo>();

    @Override
    public int getCount() {
        return invitees.size();
    }

    @Override
    public Object getItem(int position) {
        return invitees.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        final Context context = parent.getContext();

        View[] rowTag;
        if (convertView == null) {
            LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflate.inflate(R.layout.listview_lobby_attendee_row, null);
            // The array order fixes the indices read below: 0 sublabel, 1 label, 2 spinner, 3
            // icon, so both places must change together.
            View[] viewAr = {
                convertView.findViewById(R.id.listrow_lobby_sublabel),
                convertView.findViewById(R.id.listrow_lobby_label),
                convertView.findViewById(R.id.listrow_lobby_loadingindicator),
                convertView.findViewById(R.id.listview_lobby_icon),
            };

            convertView.setTag(viewAr);
            rowTag = viewAr;
        } else {
            // A recycled row already carries the array built when it was first inflated.
            rowTag = (View[]) convertView.getTag();
        }

        int statusText;
        int color;

        ImageView statusIcon = (ImageView) rowTag[3];
        ProgressBar loadingIndicator = (ProgressBar) rowTag[2];
        TextView mainLabel = (TextView) rowTag[1];
        TextView subLabel = (TextView) rowTag[0];

        InstameetSioClient.InviteeInfo invitee = (InstameetSioClient.InviteeInfo) getItem(position);

        InstameetActivity.Meeting meeting = this.meeting;
        // Throws for every row until the meeting carries its user list.
        if (meeting.instameetUsers == null) {
            throw new IllegalStateException("Create meeting was not called successfully and this meeting is invalid");
        }

        // Only invitees whose e-mail is an app user's (instameetUserNames) get a status. Others get
        // the not-instameet text and color, with neither icon nor spinner.
        if (meeting.instameetUserNames.contains(invitee.email)) {

            // Status 0 shows the approved icon and 2 the declined icon; every other value shows
            // the spinner with the pending text.
            switch (invitee.status) {
                case 0:
                    statusIcon.setVisibility(View.VISIBLE);
                    loadingIndicator.setVisibility(View.GONE);
                    statusIcon.setImageResource(R.drawable.ic_approved);
                    statusText = R.string.invitee_status_accept;
                    color = android.R.color.primary_text_light;
                    break;
                case 2:
                    statusIcon.setVisibility(View.VISIBLE);
                    loadingIndicator.setVisibility(View.GONE);
                    statusIcon.setImageResource(R.drawable.ic_declined);
                    statusText = R.string.invitee_status_decline;
                    color = android.R.color.primary_text_light;
                    break;
                default:
                    statusIcon.setVisibility(View.GONE);
                    loadingIndicator.setVisibility(View.VISIBLE);
                    statusText = R.string.invitee_status_pending;
                    color = android.R.color.primary_text_light;
                    break;
            }
        } else {
            statusIcon.setVisibility(View.GONE);
            loadingIndicator.setVisibility(View.GONE);
            color = R.color.invitee_notinstameet;
            statusText = R.string.invitee_status_notinstameet;
        }

        // The strike-through depends only on status 2, so it also applies to an invitee outside
        // instameetUserNames; the else branch clears the flag a recycled row may still carry.
        if (2 == invitee.status) {
            // strikethrough the main text
            mainLabel.setPaintFlags(mainLabel.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            mainLabel.setPaintFlags(mainLabel.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
        }

        subLabel.setText(statusText);
        mainLabel.setText(invitee.name);

        // apply appropriate colors to both labels
        subLabel.setTextColor(context.getResources().getColor(color));
        mainLabel.setTextColor(context.getResources().getColor(color));


        return convertView;
    }

    /**
     * Must be set before the list draws rows, since getView dereferences it without a null check.
     */
    InstameetActivity.Meeting meeting;

}

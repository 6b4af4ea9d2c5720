/*
 * Compact invitee chip that shows a status icon and at most the first three characters of the
 * invitee's name, filled from an InviteeInfo by setInviteeInfo, while the full name is kept for
 * getInviteeName. Child views are found in onFinishInflate, which must come before any setter.
 */
package com.telnetro.instameet.app.host;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnetro.ecal.eventplanner.R;
import com.telnetro.instameet.app.comm.InstameetSioClient;

public class InviteeView extends RelativeLayout {

    private ImageView statusIcon;
    private TextView nameView;

    private String inviteeName;

    public InviteeView(Context context) {
        super(context);
    }

    public InviteeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InviteeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        statusIcon = (ImageView) findViewById(R.id.invitee_status);
        nameView = (TextView) findViewById(R.id.invitee_name);
    }

    /**
     *
     * @param status    Corresponds to {@code InstameetSioClient.InviteeInfo.status}.
     */
    public void setStatus(int status) {
        // Codes map 1 to pending, 0 to accepted and 2 to declined; any other value leaves the
        // previous icon in place.
        switch (status) {
            case 1:
                statusIcon.setImageResource(R.drawable.invitee_status_pending);
                break;

            case 0:
                statusIcon.setImageResource(R.drawable.invitee_status_accepted);
                break;

            case 2:
                statusIcon.setImageResource(R.drawable.invitee_status_declined);
                break;
        }
    }

    public void setInviteeName(String name) {
        // A null name is ignored and keeps the earlier name and text.
        if (name != null) {
            inviteeName = name;
            // Truncation is for display only: "Alexander" shows "Ale", while "Jo" stays "Jo".
            String output = name.substring(0, Math.min(name.length(), 3));
            nameView.setText(output);
        }
    }

    public void setInviteeInfo(final InstameetSioClient.InviteeInfo info) {
        setStatus(info.status);
        setInviteeName(info.name);
    }

    public String getInviteeName() {
        return inviteeName;
    }

}

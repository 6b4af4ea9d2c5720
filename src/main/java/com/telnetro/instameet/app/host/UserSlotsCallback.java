/*
 * Stores one invitee's calendar blocks in the meeting and tells every pager observer that this
 * invitee's blocks changed. Errors are mapped to a message by the fragment and shown as a short
 * toast.
 */
package com.telnetro.instameet.app.host;

import android.util.Log;
import android.widget.Toast;

import com.telnetro.instameet.app.InstameetActivity;
import com.telnetro.instameet.app.comm.CalendarBlockListener;

import java.util.ArrayList;

final class UserSlotsCallback implements CalendarBlockListener {
    final HostRefineFragment host;
    final String email;
    
    UserSlotsCallback(HostRefineFragment host, String email) {
        this.host = host;
        this.email = email;
    }
    
    @Override
    public final void onBlocksLoaded(ArrayList<InstameetActivity.CalendarBlock> blocks) {
        // Stored under the invitee's email, so a new load replaces that invitee's previous blocks.
        host.meeting.inviteeBlocks.putParcelableArrayList(email, blocks);
        InviteesPagerAdapter slotsAdapter = host.slotsAdapter;
        // Each observer gets the email and the adapter, so it can redraw only that invitee's
        // slots.
        for (int i = 0, count = slotsAdapter.observers.size(); i < count; i++) {
            slotsAdapter.observers.get(i).onBlocksChanged(email, slotsAdapter);
        }
    }
    
    @Override
    public final void onError(int code, String message) {
        Log.e("HostRefineFragment", "updateUserSlots.onError.code: " + code);
        // Uses the same code-to-message mapping as the fragment's socket errors.
        final String errorMessage = host.errorMessage(code, message);
        Toast.makeText(host.getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
    }
    
    @Override
    public final void onComplete() {
        onError(-1, null);
    }
}

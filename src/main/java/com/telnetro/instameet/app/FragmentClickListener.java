/*
 * Routes clicks from the fragment's views by id: next advances the flow, cancel calls the
 * fragment's cancel, and a tap on the coachmarks hides them; any other id does nothing.
 */
package com.telnetro.instameet.app;

import android.view.View;
import android.widget.Toast;

import com.telnetro.ecal.eventplanner.R;
import com.telnetro.instameet.app.comm.InstameetSioClient;

final class FragmentClickListener implements View.OnClickListener {
    final InstameetFragment fragment;

    FragmentClickListener(final InstameetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.next_button:
                // The client is fetched before the decision, but isConnected is read only when
                // allowsBack is true, so a step without back moves on to onNextPressed even while
                // offline.
                final InstameetSioClient client = fragment.createSioClient();
                int nextStep;
                // Offline with back allowed, a short toast is shown and -1 blocks
                // navigation. Otherwise onNextPressed gives the step to show.
                if (fragment.allowsBack() && !client.isConnected()) {
                    Toast.makeText(fragment.activity, fragment.activity.getString(R.string.network_lost), Toast.LENGTH_SHORT).show();
                    nextStep = -1;
                } else {
                    nextStep = fragment.onNextPressed();
                }
                // onNextPressed can return -1 as well, which likewise keeps the current step.
                if (nextStep != -1) {
                    this.fragment.activity.showStep(nextStep);
                }
                break;
            case R.id.cancel_button:
                this.fragment.cancel();
                break;
            case R.id.coachmarks:
                this.fragment.hideCoachmarks();
                break;
        }
    }
}

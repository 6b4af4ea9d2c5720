/*
 * Meeting-flow page that shows a horizontally swipeable pager of five moment cards in the
 * BaseMeetingFragment body, with the next button relabelled. It resumes the flow as soon as flow
 * state is handled.
 */
package com.telnetro.instameet.app.host;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telnetro.ecal.eventplanner.R;
import com.telnetro.instameet.app.InstameetFragment;

public final class ChooseMatchFragment extends BaseMeetingFragment {

    private ViewPager viewPager;
    private MomentCardPagerAdapter pagerAdapter;

    @Override
    protected View createBodyView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.fragment_host_choose_match, parent, false);
    }

    public static Fragment newInstance() {
        return new ChooseMatchFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The next button label is set here, after the base view setup has run.
        setNextButtonText(R.string.nav_refine);

        viewPager = (ViewPager) view.findViewById(R.id.host_choose_viewpager);
        pagerAdapter = new MomentCardPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public int onNextPressed() {
        return 26;
    }

    /**
     * Resumes immediately, without waiting on any state of its own.
     */
    @Override
    public void handleFlowState(InstameetFragment.FlowState flowState) {
        flowState.resumeFlow();
    }

}

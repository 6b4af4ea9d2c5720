/*
 * Supplies a fixed set of five identical cards, each inflated from the same layout, to a
 * ViewPager.
 */
package com.telnetro.instameet.app.host;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.telnetro.ecal.eventplanner.R;

/*package*/ final class MomentCardPagerAdapter extends PagerAdapter {

    @Override
    public int getCount() {
        return 5;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so identity is enough to match a view to
        // its page key.
        return view == object;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ViewPager pager = (ViewPager) container;
        // Removes the page view added in instantiateItem, since the key is that view.
        pager.removeView((View) object);
    }

    @Override
    public Object instantiateItem(View container, int position) {
        final LayoutInflater inflater = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and then added to the pager, so the pager's own layout params
        // apply.
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.host_moment_card, null);
        ViewPager pager = (ViewPager) container;
        pager.addView(layout);
        return layout;
    }

}

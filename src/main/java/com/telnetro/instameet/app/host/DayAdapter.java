/*
 * Supplies the day strip with one DayView per julian day, and marks each day that has
 * recommendations. Items are sized through setColumnWidth, which HostRefineFragment and
 * DayWidthLayoutListener call. RecommendationsCallback swaps in recommendationsByDay and then
 * calls notifyDataSetChanged.
 */
package com.telnetro.instameet.app.host;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telnetro.ecal.eventplanner.R;
import com.telnetro.instameet.app.comm.MeetingResponse;

import java.util.ArrayList;
import java.util.List;

final class DayAdapter extends BaseAdapter {
    private final List<Integer> julianDays;
    /**
     * Item width in pixels. The default is 100, and -1 leaves the inflated width unchanged.
     */
    int columnWidth = 100;
    /**
     * Starts at 0 and becomes -1 once setColumnWidth has run.
     */
    private int rowHeight;
    SparseArray<List<MeetingResponse.MeetingDate>> recommendationsByDay =
            new SparseArray<>();
    
    public DayAdapter (List<Integer> julianDays) {
        // The list is copied, so later changes to the caller's list do not change the items shown.
        this.julianDays = new ArrayList<>(julianDays);
    }
    
    @Override
    public final int getCount() {
        return julianDays.size();
    }
    
    @Override
    public final Object getItem(int i) {
        return julianDays.get(i);
    }
    
    @Override
    public final long getItemId(int i) {
        // The id is the julian day itself, which is unique within a date range, so hasStableIds
        // can return true.
        return julianDays.get(i);
    }
    
    @Override
    public final boolean hasStableIds() {
        return true;
    }
    
    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        // A recycled view is reused as it is, and only a null view is inflated.
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.day_view, parent,
                    false);
        }
        DayView dayView = (DayView)view;
        int day = julianDays.get(position);
        dayView.setJulianDay(day);
        // Only whether the day has a list matters here, not how many recommendations it holds.
        dayView.setHasRecommendations(recommendationsByDay.get(day) != null);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Layout params are set again only when the width differs, which avoids needless
        // relayouts.
        if (columnWidth != -1 && layoutParams.width != columnWidth) {
            layoutParams.width = columnWidth;
            view.setLayoutParams(layoutParams);
        }
        // Before setColumnWidth runs, rowHeight is 0. Any item whose height is not 0 then gets
        // MATCH_PARENT for both height and width. Once rowHeight is -1, this branch is skipped.
        if (rowHeight != -1 && layoutParams.height != rowHeight) {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.width  = ViewGroup.LayoutParams.MATCH_PARENT;
            view.setLayoutParams(layoutParams);
        }
        return view;
    }
    
    public final void setColumnWidth(int columnWidth) {
        this.columnWidth = columnWidth;
        // Clears rowHeight so that from now on only the column width is applied.
        this.rowHeight = -1;
        notifyDataSetChanged();
    }
}

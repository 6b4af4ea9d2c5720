/*
 * Adapts a horizontal HListView to ListViewController so the host fragment can drive it like a
 * vertical list. Most calls pass straight through. The click listener is wrapped in an
 * ItemClickAdapter because HListView takes its own listener type, and setItemChecked uses
 * HListView's one-argument form.
 */
package com.telnetro.instameet.app.host;

import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;

import it.sephiroth.android.library.widget.HListView;

public final class HListViewController implements ListViewController
{
	final HostRefineFragment host;
	private HListView listView;

	public HListViewController(HostRefineFragment host, HListView listView)
	{
		this.host = host;
		this.listView = listView;
	}

	@Override
	public final ViewTreeObserver getViewTreeObserver()
	{
		return this.listView.getViewTreeObserver();
	}

	@Override
	public final int getWidth()
	{
		return this.listView.getWidth();
	}
	
	@Override
	public final void setAdapter(DayAdapter adapter)
	{
		this.listView.setAdapter(adapter);
	}
	
	@Override
	public final void setChoiceModeSingle()
	{
		this.listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
	}
	
	@Override
	public final void setItemChecked(int position)
	{
		this.listView.setItemChecked(position);
	}

	@Override
	public final void setOnItemClickListener(AdapterView.OnItemClickListener listener)
	{
		// The wrapper forwards view, position and id but passes null as the parent, so listeners
		// given here must not use that argument.
		this.listView.setOnItemClickListener(new ItemClickAdapter(this, listener));
	}

	@Override
	public final void smoothScrollToPosition(int selectedPosition)
	{
		this.listView.smoothScrollToPosition(selectedPosition);
	}
}

/*
 * Adapts a standard ListView to ListViewController so the host fragment can use it in place of the
 * horizontal list. Calls pass straight through, and the click listener is set without a wrapper
 * because ListView already takes the standard type.
 */
package com.telnetro.instameet.app.host;

import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

public final class ListViewAdapterController implements ListViewController
{
	final HostRefineFragment host;
	private ListView listView;
	
	public ListViewAdapterController(HostRefineFragment host, ListView listView)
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
		// Always checks the item with true; in single-choice mode that also unchecks the previous
		// item, so repeated calls move the selection.
		this.listView.setItemChecked(position, true);
	}

	@Override
	public final void setOnItemClickListener(AdapterView.OnItemClickListener listener)
	{
		this.listView.setOnItemClickListener(listener);
	}
	
	@Override
	public final void smoothScrollToPosition(int selectedPosition)
	{
		this.listView.smoothScrollToPosition(selectedPosition);
	}
	
}

/*
 * Bridges HListView's own click callback to a standard AdapterView.OnItemClickListener, forwarding
 * view, position and id with a null parent.
 */
package com.telnetro.instameet.app.host;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickAdapter implements it.sephiroth.android.library.widget.OnItemClickListener
{
	final AdapterView.OnItemClickListener listener;
	final HListViewController outer;

	ItemClickAdapter(HListViewController outer, AdapterView.OnItemClickListener listener)
	{
		this.outer = outer;
		this.listener = listener;
	}

	@Override
	public final void onItemClick(View view, int position, long id)
	{
		listener.onItemClick(null, view, position, id);
	}
}

package com.telnetro.instameet.app.host;

import android.widget.Filter;

import com.telnetro.instameet.app.AccountInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Filter runs performFiltering on a worker thread and publishResults on the UI thread.
 */
final class InviteeFilter extends Filter
{
	final InviteeListAdapter adapter;

	InviteeFilter(InviteeListAdapter adapter)
	{
		this.adapter = adapter;
	}

	@Override
	protected final FilterResults performFiltering(CharSequence constrain)
	{
		FilterResults results = new FilterResults();

		// Null or empty input publishes the adapter's own items list, so the adapter again shares
		// one list.
		if (constrain == null || constrain.length() == 0)
		{
			results.count = adapter.items.size();
			results.values = adapter.items;
		}
		else
		{
			String constrainStr = constrain.toString();
			List<AccountInfo> filtered = new ArrayList<AccountInfo>();

			// setItems and addUser change the list on the UI thread only while holding it.
			synchronized (adapter.items)
			{
				for (int i = 0, size = adapter.items.size(); i < size; i++)
				{
					AccountInfo user = adapter.items.get(i);
					String membbername = user.getUserName();
					String membbermail = user.getUserEmail();
					// Case-sensitive prefix match on either the name or the email.
					if (membbername.startsWith(constrainStr) || membbermail.startsWith(constrainStr))
					{
						filtered.add(user);
					}
				}
			}

			results.count = filtered.size();
			results.values = filtered;
		}
		
		return results;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected final void publishResults(CharSequence cs, FilterResults results)
	{
		adapter.filteredItems = (List<AccountInfo>) results.values;
		adapter.notifyDataSetChanged();
	}
}

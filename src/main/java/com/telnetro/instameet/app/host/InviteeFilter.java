/*
 * Narrows an InviteeListAdapter's full item list by a text prefix and hands the result to the
 * adapter as its filtered list. performFiltering builds the matching list, and publishResults
 * swaps it in and redraws.
 */
package com.telnetro.instameet.app.host;

import android.widget.Filter;

import com.telnetro.instameet.app.AccountInfo;

import java.util.ArrayList;
import java.util.List;

final class InviteeFilter extends Filter
{
	final InviteeListAdapter adapter;

	InviteeFilter(InviteeListAdapter adapter)
	{
		this.adapter = adapter;
	}

	@Override
	protected final FilterResults performFiltering(CharSequence constraint)
	{
		FilterResults results = new FilterResults();

		if (constraint == null || constraint.length() == 0)
		{
			// With an empty or null constraint the result is the adapter's own items list, not a
			// copy, so later changes to items show through directly.
			results.count = adapter.items.size();
			results.values = adapter.items;
		}
		else
		{
			String prefix = constraint.toString();
			List<AccountInfo> filtered = new ArrayList<AccountInfo>();

			// setItems and addUser change the list on the UI thread only while holding it.
			synchronized (adapter.items)
			{
				for (int i = 0, size = adapter.items.size(); i < size; i++)
				{
					AccountInfo user = adapter.items.get(i);
					String name = user.getUserName();
					String email = user.getUserEmail();
					// The match is case-sensitive: the prefix "an" matches the name "anna" but not
					// "Anna"; a match on either the name or the email is enough.
					if (name.startsWith(prefix) || email.startsWith(prefix))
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
	protected final void publishResults(CharSequence constraint, FilterResults results)
	{
		adapter.filteredItems = (List<AccountInfo>) results.values;
		adapter.notifyDataSetChanged();
	}
}

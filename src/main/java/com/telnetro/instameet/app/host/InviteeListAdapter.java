/*
 * Backs a sticky-header list of invitees, where each row shows a user's name and email and rows
 * are grouped under the upper-cased first letter of the name. The full list is kept in items,
 * while rows are served from filteredItems, which starts as the same list and is replaced by
 * InviteeFilter results. Users whose email is in selectedKeys get an icon beside the email.
 * setItems and addUser change items under its lock, the same lock the filter takes while reading.
 */
package com.telnetro.instameet.app.host;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.telnetro.ecal.eventplanner.R;
import com.telnetro.instameet.app.AccountInfo;
import com.telnetro.instameet.app.comm.NamedItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

final class InviteeListAdapter extends BaseAdapter implements Filterable, StickyListHeadersAdapter
{
	/**
	 * Holds the email addresses of selected users; getView compares each row's getUserEmail
	 * against this set.
	 */
	final Set<String> selectedKeys;
	List<AccountInfo> items;
	/**
	 * Every position-based method reads this list, so counts, positions and header ids refer to
	 * the filtered view.
	 */
	List<AccountInfo> filteredItems;
	int layoutRes;
	private Drawable placeholderDrawable;

	@Override
	public final Object getItem(int i)
	{
		return getUser(i);
	}
	
	/**
	 * The two factories differ only in the row layout; either layout must contain the user_name
	 * and user_email TextViews.
	 */
	private InviteeListAdapter(int layoutRes)
	{
		this.items = new ArrayList<AccountInfo>();
		this.selectedKeys = new HashSet<String>();
		// Sharing the one instance means setItems shows up at once while no filter is applied.
		this.filteredItems = items;
		this.layoutRes = layoutRes;
	}

	public static InviteeListAdapter newInstance()
	{
		return new InviteeListAdapter(R.layout.list_item_user);
	}

	public static InviteeListAdapter newSmallInstance()
	{
		return new InviteeListAdapter(R.layout.list_item_user_small);
	}

	public final void setItems(List<? extends AccountInfo> items)
	{
		// The list is cleared and refilled in place, so filteredItems still points at it when no
		// filter is active; a filtered list is not refreshed until filtering runs again.
		synchronized (this.items)
		{
			this.items.clear();
			this.items.addAll(items);
		}
		notifyDataSetChanged();
	}

	public final void addSelectedKeys(Collection<String> items)
	{
		selectedKeys.addAll(items);
		notifyDataSetChanged();
	}

	@Override
	public final int getCount()
	{
		return filteredItems.size();
	}

	public final AccountInfo getUser(int id)
	{
		return filteredItems.get(id);
	}

	@Override
	public final long getItemId(int id)
	{
		// The id is the position itself, so ids change whenever filtering changes the order.
		return id;
	}

	@Override
	public final View getView(int position, View view, ViewGroup list)
	{
		final Context context = list.getContext();

		final Resources resources = context.getResources();
		
		// Loaded on the first row that is built and reused for every selected row after that.
		if (placeholderDrawable == null)
		{
			placeholderDrawable = resources.getDrawable(R.drawable.instameet_user);
		}

		if (view == null)
		{
			// Inflate an item layout
			view = LayoutInflater.from(context).inflate(layoutRes, list, false);

			// Create and store a two element array for storing the views
			TextView nameView = (TextView) view.findViewById(R.id.user_name);
			TextView emailView = (TextView) view.findViewById(R.id.user_email);

			TextView[] views = new TextView[]
			{
					nameView, emailView
			};
			view.setTag(views);
		}

		// Recall the stored array from the tag property
		TextView[] views = (TextView[]) view.getTag();
		TextView nameView = views[0];
		TextView emailView = views[1];

		AccountInfo user = filteredItems.get(position);
		String email = user.getUserEmail();
		String name = user.getUserName();
		
		if (selectedKeys.contains(email))
		{
			emailView.setCompoundDrawablesWithIntrinsicBounds(placeholderDrawable, null, null, null);
			// The gap is 8 dp converted to pixels; at a density of 2.0 it is 16 px.
			emailView.setCompoundDrawablePadding((int) (8 * resources.getDisplayMetrics().density));
		}
		else
		{
			// Both branches set the drawables because rows are recycled; without clearing them, a
			// reused row would keep the icon of an earlier selected user.
			emailView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			emailView.setPadding(0, 0, 0, 0);
		}

		nameView.setText(name);
		emailView.setText(email);

		return view;
	}

	@Override
	public final View getHeaderView(int position, View view, ViewGroup list)
	{
		HeaderHolder headerHolder;
		AccountInfo user = filteredItems.get(position);
		
		final Context context = list.getContext();

		if (view == null)
		{
			headerHolder = new HeaderHolder();
			view = LayoutInflater.from(context).inflate(R.layout.list_header_user, list, false);
			headerHolder.titleView = (TextView) view.findViewById(R.id.user_header);
			view.setTag(headerHolder);
		}
		else
		{
			headerHolder = (HeaderHolder) view.getTag();
		}

		String userName = user.getUserName();
		// The header text is the name's first character upper-cased, so "maria" gives "M"; a null
		// or empty name gives an empty header.
		headerHolder.titleView.setText(TextUtils.isEmpty(userName) ? "" : userName
				.substring(0, 1)
				.toUpperCase());

		return view;
	}

	@Override
	public final long getHeaderId(int position)
	{
		String userName = filteredItems.get(position)
				.getUserName();
		// The id is the upper-cased first character's code, so "anna" and "Adam" both get 65 ('A')
		// and share one header; empty names get id 0.
		return TextUtils.isEmpty(userName) ? 0 : userName.toUpperCase()
				.subSequence(0, 1)
				.charAt(0);
	}

	/**
	 * Adds the user only if no stored item has the same email, compared with equals on each stored
	 * item's email, so stored emails must not be null.
	 */
	public final void addUser(AccountInfo item)
	{
		int size = items.size();
		Class<? extends AccountInfo> itemClass = item.getClass();
		
		int i = 0;
		AccountInfo existing;
		Class<? extends AccountInfo> existingClass;
		
		// The loop ends with i equal to size only when no match was found, because a match breaks
		// out early.
		while (i < size)
		{
			existing = items.get(i);
			existingClass = existing.getClass();
			
			if (existing.getUserEmail().equals(item.getUserEmail()))
			{
				if (!existingClass.equals(itemClass))
				{
					itemClass.equals(NamedItem.class);
				}
				break;
			}
			
			i++;
		}
		
		// Add to the list if there was none yet
		if (i == size)
		{
			synchronized (items)
			{
				items.add(item);
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public final Filter getFilter()
	{
		// A new filter is created on every call; it holds nothing but the adapter reference.
		Filter filter = new InviteeFilter(this);
		return filter;
	}
}

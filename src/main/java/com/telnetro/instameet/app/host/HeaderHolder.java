/*
 * Holds a sticky header's title view in the header view's tag, so getHeaderView finds it without a
 * lookup.
 */
package com.telnetro.instameet.app.host;

import android.widget.TextView;

final class HeaderHolder
{
	TextView titleView;

	HeaderHolder()
	{
	}
}

/*
 * Lets the host fragment drive a vertical ListView or a horizontal HListView through one set of
 * calls, with a DayAdapter and single-choice selection.
 */
package com.telnetro.instameet.app.host;

import android.view.ViewTreeObserver;
import android.widget.AdapterView;

public interface ListViewController
{
	public abstract void setOnItemClickListener(AdapterView.OnItemClickListener listener);

	public abstract int getWidth();

	public abstract ViewTreeObserver getViewTreeObserver();

	public abstract void smoothScrollToPosition(int selectedPosition);

	public abstract void setChoiceModeSingle();

	public abstract void setAdapter(DayAdapter adapter);

	public abstract void setItemChecked(int position);
}

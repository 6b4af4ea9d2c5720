/*
 * Gives meeting fragments access to the hosting activity's meeting and its builder, but only once
 * the fragment's activity has been created. onAttach casts the activity to InstameetActivity, so
 * attaching to any other activity fails with a ClassCastException. Both accessors check the
 * activityCreated flag and throw IllegalStateException until onActivityCreated has run.
 */
package com.telnetro.instameet.app.host;

import android.app.Activity;
import android.os.Bundle;

import com.telnetro.instameet.app.InstameetActivity;
import com.telnetro.instameet.app.InstameetFragment;

abstract class BaseMeetingFragment extends InstameetFragment
{
	/**
	 * Set by onActivityCreated and never cleared in this class; both accessors depend on it.
	 */
	boolean activityCreated;
	private InstameetActivity.Meeting.Builder meetingBuilder;

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		
		InstameetActivity instameet = (InstameetActivity) activity;
		this.meetingBuilder = instameet.meetingBuilder;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		this.activityCreated = true;
	}

	private void checkActivityCreated()
	{
		if (!activityCreated)
		{
			throw new IllegalStateException("onActivityCreated not yet called. "
					+ "See http://developer.android.com/reference/android/app/Fragment.html#Lifecycle"
					+ " for information about the lifecycle of a fragment");
		}
	}

	protected final InstameetActivity.Meeting.Builder getMeetingBuilder()
	{
		checkActivityCreated();
		return this.activity.meetingBuilder;
	}

	protected final InstameetActivity.Meeting getMeeting()
	{
		checkActivityCreated();
		return this.activity.meeting;
	}
}

/*
 * Final step of the hosting flow: it shows the created meeting's title, date and time, and offers
 * rating, sharing, a feedback mail and opening the event in an external calendar app. onCreate
 * builds the share intent and a random banner choice that survives recreation. onResume picks
 * which bar to show from whether that app is installed, and fills the description from
 * getMeeting(). Click handling relies on the meeting read in onResume, and the options menu reuses
 * the same share intent.
 */
package com.telnetro.instameet.app.host;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.ShareActionProvider;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnetro.ShareIntents;
import com.telnetro.ecal.eventplanner.R;
import com.telnetro.instameet.app.InstameetActivity;
import com.telnetro.instameet.app.InstameetApplication;
import com.telnetro.instameet.app.InstameetFragment;

import java.util.Random;

public final class HostDoneFragment extends BaseMeetingFragment implements
		View.OnClickListener {

	/**
	 * Bundle key for the banner choice, so a recreated fragment shows the same bar instead of
	 * choosing again.
	 */
	private static final String KEY_SHOW_BANNER = "showBanner";
	/**
	 * Set in onResume; the calendar-app click reads the event id and times from it.
	 */
	private InstameetActivity.Meeting meeting;

	private TextView descriptionView;
	private TextView rateView;
	private TextView mailView;
	private Intent shareIntent;
	private TextView shareView;
	private TextView ecalView;
	private TextView installEcalView;
	private LinearLayout shareBar;
	private LinearLayout banner;
	private boolean showBanner;

	@Override
	public int onNextPressed() {
		return 1;
	}

	public static Fragment newInstance() {
		return new HostDoneFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built once per fragment instance and shared by the share button and the menu's share
		// provider.
		shareIntent = ShareIntents.createShareIntent(getActivity());
		if (savedInstanceState != null) {
			showBanner = savedInstanceState.getBoolean(KEY_SHOW_BANNER);
		} else {
			// Only a fresh fragment picks at random; when the calendar app is missing, true later
			// shows the banner and false shows the share bar.
			showBanner = new Random().nextBoolean();
		}
		setHasOptionsMenu(true);
	}

	@Override
	protected View createBodyView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fragment_host_done, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setNextButtonText(R.string.nav_start_over);
		descriptionView = (TextView) view
				.findViewById(R.id.meeting_done_description_textview);
		rateView = (TextView) view.findViewById(R.id.create_done_rate);
		shareView = (TextView) view.findViewById(R.id.create_done_share);
		mailView = (TextView) view.findViewById(R.id.create_done_mail);
		ecalView = (TextView) view.findViewById(R.id.create_done_ecal);
		installEcalView = (TextView) view.findViewById(R.id.install_ecal);
		shareBar = (LinearLayout) view.findViewById(R.id.share_bar);
		banner = (LinearLayout) view.findViewById(R.id.banner);

		// Initially hide until we know if ecal is installed
		shareBar.setVisibility(View.GONE);
		banner.setVisibility(View.GONE);

		rateView.setOnClickListener(this);
		shareView.setOnClickListener(this);
		mailView.setOnClickListener(this);
		ecalView.setOnClickListener(this);
		installEcalView.setOnClickListener(this);
	}

	/**
	 * Returns true if either of the two package names is installed. A failed first lookup is
	 * swallowed so the second is tried; if that one also throws, the outer catch returns false.
	 */
	private static boolean isEcalInstalled(Context context) {
		PackageManager pm = context.getPackageManager();
		try {
			boolean isEcalInstalled = false;
			try {
				pm.getApplicationInfo("com.telnetro.ecal", 0);
				isEcalInstalled = true;
			} catch (PackageManager.NameNotFoundException e) { /* package not found */
			}

			if (!isEcalInstalled) {
				pm.getApplicationInfo("com.telnetro.amazon", 0);
				isEcalInstalled = true;
			}

			return isEcalInstalled;
		} catch (PackageManager.NameNotFoundException e) { /* package not found */
			return false;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(KEY_SHOW_BANNER, showBanner);
	}

	@Override
	public void handleFlowState(InstameetFragment.FlowState currentState) {
		currentState.resumeFlow();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!isEcalInstalled(getActivity())) {
			// Alternate between the view that asks for rating and the view that asks for installing ecal
			if (showBanner) {
				banner.setVisibility(View.VISIBLE);
			} else {
				shareBar.setVisibility(View.VISIBLE);
			}
		} else {
			// If ecal is installed, always show the shareBar and the add to ecal button
			banner.setVisibility(View.GONE);
			shareBar.setVisibility(View.VISIBLE);
			ecalView.setVisibility(View.VISIBLE);
		}

		// Read on every resume; start and end millis feed both the date text and the time text of
		// the description.
		meeting = getMeeting();

		final String title = meeting.title;
		final long startTime = meeting.startMillis;
		final long endTime = meeting.endMillis;
		final Activity activity = getActivity();
		// The same start and end are formatted twice: once as dates with weekday, once as times
		// only.
		final String formattedDate = DateUtils.formatDateRange(activity, startTime, endTime,
				DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY);
		String formattedTime = DateUtils.formatDateRange(
				activity, startTime, endTime, DateUtils.FORMAT_SHOW_TIME);

		String textFormat = getResources().getString(R.string.meeting_created_done_description);
		// The resource string takes title, date text and time text in that order; the result is
		// parsed as HTML, so markup in the resource is rendered.
		final String formattedDescription = String.format(textFormat, title, formattedDate, formattedTime);
		descriptionView.setText(Html.fromHtml(formattedDescription));
	}

	@Override
	public void onClick(View view) {
		Context appContext = activity;
		switch (view.getId()) {
			case R.id.create_done_rate:
				// Opens the store listing of this app's own package through the market URI scheme.
				final Uri uri = Uri.parse("market://details?id=" + appContext.getPackageName());
				final Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(goToMarket);
				break;
			case R.id.create_done_share:
				startActivity(shareIntent);
				break;
			case R.id.create_done_mail:
				ShareIntents.sendEmail(appContext,
						appContext.getString(R.string.send_feedback_with),
						appContext.getString(R.string.feedback_mail_subject),
						"feedback@app.example");
				break;
			case R.id.create_done_ecal:
				// Asks the external calendar app to show the created event by its id and time
				// span; if no activity handles the action, the application's store intent is
				// started instead.
				final long eventID = meeting.eventId;
				final long start = meeting.startMillis;
				final long end = meeting.endMillis;
				final String action = "com.telnetro.ecal.ACTION_OPEN_EVENT_DETAILS";
				Intent intent = new Intent(action);
				intent.putExtra("eventId", eventID);
				intent.putExtra("startMillis", start);
				intent.putExtra("endMillis", end);
				if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
					startActivity(intent);
				} else {
					startActivity(InstameetApplication.marketIntent);
				}
				break;
			case R.id.install_ecal:
				startActivity(InstameetApplication.marketIntent);
				break;
		}
	}

	@Override
	public boolean onBackPressed() {
		showStep(1);
		return false;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.done_fragment, menu);
		MenuItem item = menu.findItem(R.id.menu_item_share);
		// The menu layout must give menu_item_share the support ShareActionProvider, or this cast
		// fails.
		ShareActionProvider actionProvider = (ShareActionProvider) MenuItemCompat
				.getActionProvider(item);
		actionProvider.setShareIntent(shareIntent);
	}
}

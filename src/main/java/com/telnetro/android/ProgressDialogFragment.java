/*
 * A title-less dialog that shows a LevelListDrawable and loops through its levels to animate it.
 * onCreate reads the drawable, the level count and the total duration from its arguments and works
 * out the delay per level, onViewCreated puts the drawable in the image view, onStart begins
 * posting tick messages handled by LevelTickCallback, and onStop cancels them.
 */
package com.telnetro.android;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.drawable.LevelListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.telnetro.ecal.eventplanner.R;

public final class ProgressDialogFragment extends DialogFragment
{
	/**
	 * Package-private so LevelTickCallback can advance the level and reschedule through handler.
	 */
	LevelListDrawable drawable;
	int level;
	int maxLevel;
	int delayPerLevelMillis;

	private Handler.Callback callback = new LevelTickCallback(this);
	Handler handler;

	private ImageView imageView;
	private int drawableResId;

	{
		// Runs before any constructor body, so the no-title style is in place before the dialog is
		// created.
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
	}

	public ProgressDialogFragment() {

	}

	public static ProgressDialogFragment newInstance() {
		Bundle args = new Bundle();
		args.putInt("drawableResId", R.drawable.loading_indicator);
		args.putInt("durationMillis", 2000);
		// With 50 levels, 0 to 49, one full cycle takes about 2000 ms.
		args.putInt("maxLevel", 49);

		ProgressDialogFragment fragment = new ProgressDialogFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(LayoutIds.progress_dialog, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		imageView = (ImageView) view.findViewById(ViewIds.image);
		// onCreate has already loaded the drawable by this point, so it is not null here.
		imageView.setImageDrawable(drawable);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		handler = new Handler(callback);

		Bundle arguments = getArguments();
		drawableResId = arguments.getInt("drawableResId");
		maxLevel = arguments.getInt("maxLevel");
		int durationMillis = arguments.getInt("durationMillis");

		drawable = (LevelListDrawable) getResources().getDrawable(drawableResId);
		// Divides the duration over maxLevel steps; 2000 / 49 is about 40.8, truncated to 40 ms.
		delayPerLevelMillis = (int) (durationMillis / ((float) maxLevel));
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The first level step comes after one delay, and later steps are posted by
		// LevelTickCallback.
		handler.sendEmptyMessageDelayed(0, delayPerLevelMillis);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Removing pending ticks stops the animation loop while the dialog is not visible.
		handler.removeMessages(0);
	}
}

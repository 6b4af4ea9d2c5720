/*
 * Runs the loop that animates ProgressDialogFragment: each message 0 steps the drawable's level by
 * one and then schedules the next message. It reads and writes the fragment's package-private
 * fields directly.
 */
package com.telnetro.android;

import android.os.Handler;
import android.os.Message;

final class LevelTickCallback implements Handler.Callback {
	final ProgressDialogFragment owner;

	LevelTickCallback(ProgressDialogFragment owner) {
		this.owner = owner;
	}

	@Override
	public boolean handleMessage(Message msg)
	{
		ProgressDialogFragment fragment = this.owner;
		boolean handled = true;
		switch (msg.what) {
			case 0:
				fragment.level++;
				// Wraps after maxLevel, so maxLevel 49 cycles through levels 0 to 49.
				if (fragment.level > fragment.maxLevel) {
					fragment.level = 0;
				}
				fragment.drawable.setLevel(fragment.level);
				// Rescheduling keeps the loop running until onStop removes the pending message 0.
				fragment.handler.sendEmptyMessageDelayed(0, fragment.delayPerLevelMillis);
				break;
			default:
				// Returning false lets the Handler handle any other message itself.
				handled = false;
		}
		return handled;
	}
}

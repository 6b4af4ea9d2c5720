package com.telnetro;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;

import com.telnetro.ecal.eventplanner.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility class containing methods for creating share {@link Intent}s.
 */
public final class ShareIntents {

	/**
	 * Create an {@link Intent} that can be used to share a link to the app.
	 * The Intent will be sent as text/plain with a link to our website as
	 * {@link android.content.Intent#EXTRA_TEXT}.
	 *
	 * @return an {@link Intent} that can be sent using
	 * startActivity(Intent).
	 */
	public static Intent createShareIntent(final Context context) {
		// The type is the plain-text fallback; receivers that cannot use the extras below still
		// get the link as EXTRA_TEXT.
		final Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");

		// We put a hyperlink to our website in the text
		intent.putExtra(Intent.EXTRA_TEXT, "http://www.planner-app.example/eventplanner.html");
		intent.putExtra(Intent.EXTRA_SUBJECT, "e-CAL Event Planner");

		// But if we're creating an Intent for Jelly Bean or beyond we also put more
		// advanced data in the Intent (HTML text and clip data)
		final boolean isIcs = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
		// From Jelly Bean on, the HTML text is added both as EXTRA_HTML_TEXT and as ClipData,
		// whose label is the plain share text.
		if (isIcs) {
			final String htmlText = context.getString(R.string.share_text_html);
			intent.putExtra(Intent.EXTRA_HTML_TEXT, htmlText);

			final String plainText = context.getString(R.string.share_text);
			// The item holds both the plain and the HTML text, and no intent or URI.
			final ClipData.Item item = new ClipData.Item(plainText, htmlText, null, null);
			final ClipDescription description = new ClipDescription(plainText, new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN});
			final ClipData clip = new ClipData(description, item);
			intent.setClipData(clip);
		}

		return intent;
	}

	/**
	 * Start a chooser that lets the user pick an email client to send an
	 * email to the given address.
	 */
	public static void sendEmail(final Context context, final String message, final String subject, final String email) {
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("*/*");
		intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{email});
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(android.content.Intent.EXTRA_TEXT, "");

		// The message argument becomes the chooser's title; the email body is left empty.
		context.startActivity(createChooserIntent(context, intent, message, email));
	}

	/**
	 * Finds every activity that handles a mailto: URI and builds one package-bound copy of the
	 * intent for each. An app with several such activities gets several copies.
	 */
	private static Intent createChooserIntent(
			Context context, Intent intent, CharSequence title, String email) {
		List<Intent> targetedIntents = new ArrayList<Intent>();
		// By creating an Intent like this we make sure only email clients are targeted
		Intent intentEmail = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null));
		List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intentEmail, 0);
		for (ResolveInfo info : activities) {
			Intent targetedIntent = new Intent(intent);
			// Set the target app
			targetedIntent.setPackage(info.activityInfo.packageName);
			targetedIntents.add(targetedIntent);
		}
		Intent chooserIntent = null;
		// The first copy becomes the chooser's main intent and the rest become initial intents.
		// Removing it first keeps it from being listed twice.
		if (!targetedIntents.isEmpty()) {
			// We have targeted intents
			chooserIntent = Intent.createChooser(targetedIntents.remove(0), title);
			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedIntents.toArray(new Parcelable[targetedIntents.size()]));
		} else {
			// We don't have targeted intents, so fall back on just the one we've got
			chooserIntent = Intent.createChooser(intent, title);
		}
		return chooserIntent;
	}
}

/*
 * Turns incoming push intents, handed over by a wakeful broadcast receiver, into user
 * notifications. With a network connection, an "invited" push asks the socket client for the event
 * list, and a "meeting-updated" push watches the meeting and waits for a local broadcast. Two
 * callbacks then build the notification and release the wake lock: SioEventAdapter for the event
 * list and MeetingStatusReceiver for the broadcast. Without a connection, a notification is built
 * straight from the payload's title and message. Paths that finish inside onHandleIntent call
 * completeWakefulIntent before returning, while the two online paths leave that call to their
 * callback.
 */
package com.telnetro.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.telnetro.ecal.eventplanner.R;
import com.telnetro.instameet.app.InstameetActivity;
import com.telnetro.instameet.app.InviteeImageLoader;
import com.telnetro.instameet.app.UserPreferences;
import com.telnetro.instameet.app.comm.InstameetSioClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GcmIntentService extends IntentService {
    private static String TAG = "GCMIntentService";
    /**
     * Id of the single invitations notification, which each call to showInvitationNotification
     * replaces or cancels.
     */
    private static final int NOTIFICATION_INVITATIONS = 994;
    /**
     * Id for meeting update notifications. showMeetingUpdatedNotification pairs it with the
     * meeting key as a tag, while the offline path in onHandleIntent posts it with no tag.
     */
    private static final int NOTIFICATION_MEETING_UPDATE = 998;
    /**
     * The socket client holds its listeners weakly, so each pending event load is kept here until
     * it reports.
     */
    static final List<SioEventAdapter> pendingLoads = Collections.synchronizedList(new ArrayList<SioEventAdapter>());

    /**
     * Shows one notification that stands for every invitation in the list; a later call replaces
     * the earlier one because the id is fixed, and an empty list cancels it. One invitation opens
     * the activity with the join action and that meeting's key, while two or more open the drawer
     * action and show the count.
     */
    public static void showInvitationNotification(Context context, List<InstameetSioClient.EventInfo> events) {
        int invites = events.size();

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (invites == 0) {
            nm.cancel(NOTIFICATION_INVITATIONS);

            return;
        }

        InstameetSioClient.EventInfo firstEvent = events.get(0);

        PendingIntent notificationIntent = null;

        // 48 dp converted to pixels, for example 96 px at density 2.0, so the avatar matches the
        // large-icon size on any screen.
        int avatarWidth = (int) (48 * context.getResources().getDisplayMetrics().density);
        // The avatar always comes from the first event's inviter, even when several invitations
        // are summarised.
        Bitmap avatar = InviteeImageLoader.loadScaledPhoto(context, firstEvent.inviterContact, avatarWidth);

        android.app.Notification notification = null;
        if (invites == 1) {
            String key = firstEvent.key;

            Intent notifyIntent = new Intent(context, InstameetActivity.class);
            notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            notifyIntent.setAction("com.telnetro.instameet.action_join_meeting");
            notifyIntent.putExtra("com.telnetro.instameet.extra_meeting_key", key);

            // PendingIntents are matched on action and component, not on extras, so with request
            // code 0 and FLAG_UPDATE_CURRENT a newer join-meeting intent replaces the meeting key
            // held by one already posted.
            notificationIntent = PendingIntent.getActivity(context, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(firstEvent.inviterName)
                    .setWhen(System.currentTimeMillis());

            notificationBuilder.setLargeIcon(avatar);

            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setContentText(context.getString(R.string.not_invited_text, firstEvent.title));
            notificationBuilder.setDefaults(Notification.DEFAULT_ALL);
            notificationBuilder.setContentIntent(notificationIntent);

            notification = notificationBuilder.build();
        } else {
            Intent notifyIntent = new Intent(context, InstameetActivity.class);
            notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Several invitations cannot be joined from one tap, so this intent carries no meeting
            // key and only asks the activity to open its drawer.
            notifyIntent.setAction("com.telnetro.instameet.open_drawer");

            notificationIntent = PendingIntent.getActivity(context, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
            notificationBuilder.setSmallIcon(R.drawable.ic_notification);

            notificationBuilder.setContentIntent(notificationIntent);
            // The count shows as a badge number, for example 3 for three invitations.
            notificationBuilder.setNumber(invites);
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setDefaults(Notification.DEFAULT_ALL);
            if (avatar != null) {
                notificationBuilder.setLargeIcon(avatar);
            }
            notificationBuilder.setContentTitle(firstEvent.inviterName);
            notificationBuilder.setContentText(context.getString(R.string.not_invited_by, firstEvent.inviterName));
            // This replaces the inviter-name title set above: with 3 invitations, the plural
            // resource picks the form for 3 and fills in 3.
            notificationBuilder.setContentTitle(context.getResources().getQuantityString(R.plurals.not_invitations_received, invites, invites));
            notification = notificationBuilder.build();
        }

        nm.notify(NOTIFICATION_INVITATIONS, notification);
    }

    /**
     * Removes the update notification for one meeting by the same tag and id that
     * showMeetingUpdatedNotification posts with.
     */
    public static void cancelMeetingNotification(Context context, String meetingKey) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(meetingKey, NOTIFICATION_MEETING_UPDATE);
    }

    /**
     * There is one update notification per meeting, keyed by tag meetingKey plus id 998.
     * inviteeEmail is the invitee address from the push payload; when it matches an
     * invitee, the summary line speaks about that person.
     */
    public static void showMeetingUpdatedNotification(Context context, String meetingKey, List<InstameetSioClient.InviteeInfo> invites, String inviteeEmail, boolean alert) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent notifyingIntent = new Intent(context, InstameetActivity.class);
        notifyingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // The tap intent has no action or extras, so it only brings the activity forward.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notifyingIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // n counts every invitee, including any whose status collectInviteeStatus drops, so it is
        // the denominator of the percentage below.
        int n = invites.size();
        String summary;
        List<String> joined = new ArrayList<String>();
        List<String> declined = new ArrayList<String>();
        List<String> pending = new ArrayList<String>();

        // Fills the three lists in place and returns a line about the payload's invitee, or null.
        summary = collectInviteeStatus(context, invites, joined, pending, declined, inviteeEmail);
        // When no status line matched the invitee, the declined wording is used for that address,
        // unless the invitee is listed as not having answered yet.
        if (summary == null && inviteeEmail != null && !pending.contains(inviteeEmail)) {
            summary = context.getString(R.string.not_user_declined, inviteeEmail);
        }

        int joinedN = joined.size();
        int declinedN = declined.size();
        int pendingN = pending.size();

        // With no invitee line, the collapsed text falls back to the three counts.
        String detailsText = summary;
        if (detailsText == null)
            detailsText = context.getString(R.string.not_meeting_details, joinedN, declinedN, pendingN);
        String titleText = context.getString(R.string.not_meeting_updated);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_notification).setContentTitle(titleText).setContentText(detailsText)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true);
        // alert adds sound, vibration and lights; without it the notification updates quietly.
        if (alert) {
            notificationBuilder.setDefaults(Notification.DEFAULT_ALL);
        }
        // The expanded view lists joined, then declined, then pending invitees, one line each.
        NotificationCompat.InboxStyle notificationBodyBuilder = new NotificationCompat.InboxStyle();
        addStatusLines(context, notificationBodyBuilder, R.string.not_user_joined, joined);
        addStatusLines(context, notificationBodyBuilder, R.string.not_user_declined, declined);
        addStatusLines(context, notificationBodyBuilder, R.string.not_user_pending, pending);

        // Share of invitees who answered, truncated to a whole percent: 2 joined and 1 declined
        // out of 4 gives 3 / 4 = 0.75, so the text gets "75%".
        notificationBodyBuilder.setSummaryText(context.getString(R.string.not_summary, (int) (((float) (joinedN + declinedN) / n) * 100.0F) + "%"));

        notificationBuilder.setStyle(notificationBodyBuilder);
        notificationBuilder.setContentIntent(contentIntent);

        android.app.Notification notification = notificationBuilder.build();

        // Tag plus id gives each meeting its own notification, and a later update for the same
        // meeting replaces it.
        notificationManager.notify(meetingKey, NOTIFICATION_MEETING_UPDATE, notification);
    }

    /**
     * Sorts invitee addresses by status: 0 joined, 1 pending, 2 declined. Any other status is
     * dropped. Only a joined or declined entry whose address equals inviteeEmail yields a summary,
     * and a later match overwrites an earlier one. Returns null when none match.
     */
    private static String collectInviteeStatus(Context context, List<InstameetSioClient.InviteeInfo> invites, List<String> joined, List<String> pending, List<String> declined, String inviteeEmail) {
        String summary = null;
        boolean you;
        for (int i = 0, n = invites.size(); i < n; i++) {
            InstameetSioClient.InviteeInfo invite = invites.get(i);
            String email = invite.email;
            // TextUtils.equals accepts nulls, so a null inviteeEmail matches only an entry whose
            // email is also null.
            you = TextUtils.equals(inviteeEmail, email);
            switch (invite.status) {
                default:
                    break;
                case 0:
                    joined.add(email);
                    if (you) {
                        summary = context.getString(R.string.not_user_joined, inviteeEmail);
                    }
                    break;
                case 1:
                    pending.add(email);
                    break;
                case 2:
                    declined.add(email);
                    if (you) {
                        summary = context.getString(R.string.not_user_declined, inviteeEmail);
                    }
                    break;
            }
        }
        return summary;
    }

    /**
     * Adds one inbox line per address, each formatted with the same status string.
     */
    private static void addStatusLines(Context context, NotificationCompat.InboxStyle notificationBodyBuilder, int statusMsg, List<String> invites) {
        for (int i = 0, n = invites.size(); i < n; i++) {
            String email = invites.get(i);
            notificationBodyBuilder.addLine(context.getString(statusMsg, email));
        }
    }

    public GcmIntentService() {
        // IntentService uses this name for its worker thread.
        super("GcmIntentService");
    }

    private UserPreferences settings;

    @Override
    public void onCreate() {
        super.onCreate();
        // Loaded once per service instance and handed to every InviteSession it creates.
        settings = UserPreferences.getInstance(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging.getInstance(this);

        String messageType = null;
        // Only the receive action carries a message type; a missing type means an ordinary data
        // message, treated as "gcm". Any other action leaves the type null and the intent is
        // dropped below.
        if ("com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
            messageType = intent.getStringExtra("message_type");
            if (messageType == null) {
                messageType = "gcm";
            }
        }

        // Only non-empty data messages pass; send_error, deleted_messages and unknown types take
        // the else branch, which just releases the wake lock.
        if ((!extras.isEmpty()) && (!"send_error".equals(messageType)) && (!"deleted_messages".equals(messageType)) &&
                ("gcm".equals(messageType))) {
            String title = getString(R.string.app_name);
            // Falls back to the app name when the payload has no title.
            if (extras.containsKey("title")) {
                title = extras.getString("title");
            }

            String text = extras.getString("message");

            String key = extras.getString("key");

            String notificationType = extras.getString("notificationType");

            boolean hasConnection = false;
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // No active network counts as offline, and so does a network that exists but is not
            // connected.
            hasConnection = activeNetwork == null ? false : activeNetwork.isConnected();

            if (hasConnection) {
                if ("invited".equals(notificationType)) {
                    // An invitation push has no invitee address, so the session gets null.
                    InviteSession session = new InviteSession(this, intent, null, this.settings);
                    InstameetSioClient client = session.connect();
                    // connect() already connects when needed; this repeats the attempt with the
                    // same stored name and address if the client still reports no connection.
                    if (!client.isConnected()) {
                        UserPreferences prefs = session.settings;
                        String name = prefs.getValue("user_name");
                        String email = prefs.getValue("user_email_address");

                        client.connect(name, email);
                    }
                    SioEventAdapter adapter = new SioEventAdapter(session);
                    // Added before subscribing so that even a callback made during
                    // subscribeToEvents finds the adapter in the list and can remove it.
                    pendingLoads.add(adapter);
                    client.subscribeToEvents(adapter);
                } else if ("meeting-updated".equals(notificationType)) {
                    String invitee = extras.getString("invitee");
                    InviteSession session = new InviteSession(this, intent, invitee, this.settings);
                    InstameetSioClient client = session.connect();

                    // The meeting's invitee statuses come back as a local ACTION_MEETING_UPDATED
                    // broadcast, which the session's MeetingStatusReceiver turns into the
                    // notification.
                    client.watchMeeting(key);

                    LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(session.context);
                    IntentFilter filter = new IntentFilter("com.telnetro.instameet.ACTION_MEETING_UPDATED");
                    // Registered on the application context held by the session, so it stays valid
                    // after this service stops; the receiver unregisters itself on its first
                    // broadcast.
                    broadcastManager.registerReceiver(session.receiver, filter);
                } else {
                    // Any other notification type posts nothing and only releases the wake lock.
                    GcmBroadcastReceiver.completeWakefulIntent(intent);
                }
            } else {
                // Offline, nothing can be fetched, so the payload's own title and message are
                // shown.
                NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                if ("invited".equals(notificationType)) {
                    Intent notifyIntent = new Intent(this, InstameetActivity.class);
                    notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    notifyIntent.setAction("com.telnetro.instameet.action_join_meeting");
                    notifyIntent.putExtra("com.telnetro.instameet.extra_meeting_key", key);

                    PendingIntent notificationIntent = PendingIntent.getActivity(this, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.ic_notification).setContentTitle(title).setContentText(text).setWhen(System.currentTimeMillis()).setAutoCancel(true);
                    notificationBuilder.setDefaults(Notification.DEFAULT_ALL);

                    notificationBuilder.setContentIntent(notificationIntent);

                    android.app.Notification notification = notificationBuilder.build();

                    // Posted with id 998 and no tag, so it never replaces a per-meeting tagged
                    // notification, but each offline push replaces the previous offline one.
                    nm.notify(NOTIFICATION_MEETING_UPDATE, notification);
                } else {
                    Intent notifyIntent = new Intent(this, InstameetActivity.class);
                    notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    notifyIntent.setAction("com.telnetro.instameet.action_join_meeting");
                    notifyIntent.putExtra("com.telnetro.instameet.extra_meeting_key", key);

                    PendingIntent notificationIntent = PendingIntent.getActivity(this, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.ic_notification).setContentTitle(title).setContentText(text).setWhen(System.currentTimeMillis()).setAutoCancel(true);
                    notificationBuilder.setDefaults(Notification.DEFAULT_ALL);

                    notificationBuilder.setContentIntent(notificationIntent);

                    android.app.Notification notification = notificationBuilder.build();

                    nm.notify(NOTIFICATION_MEETING_UPDATE, notification);
                }
                // Both offline branches finish synchronously, so the wake lock is released here.
                GcmBroadcastReceiver.completeWakefulIntent(intent);
            }
        } else {
            GcmBroadcastReceiver.completeWakefulIntent(intent);
        }
    }
}

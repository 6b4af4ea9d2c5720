package com.telnetro.instameet.app.comm;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.Time;
import android.util.Log;

import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.socketio.SocketIOClient;
import com.telnetro.collections.CompatMaps;
import com.telnetro.instameet.app.InstameetActivity.Meeting;
import com.telnetro.instameet.app.RequestCodes;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client for the meeting event server. Every event and connect result is posted to a Handler on
 * the main looper and handled in handleMessage, so listener callbacks and state changes after
 * replies run on the main thread. Calls made before the user is joined are queued and sent once
 * message 2 reports success.
 */
public final class InstameetSioClientImpl
  implements com.koushikdutta.async.http.socketio.ConnectCallback, com.koushikdutta.async.http.socketio.DisconnectCallback, InstameetSioClient
{
  Handler handler;
  private Context context;
  private String endpoint;
  private MeetingEventListener statusListener;
  /**
   * Listeners keyed by requestId and held weakly, so a waiting request does not keep its listener
   * alive. A collected listener only means its callback is skipped.
   */
  Map<String, WeakReference<? extends BaseListener>> pendingCallbacks = CompatMaps.<String, WeakReference<? extends BaseListener>>newMap();
  private EventInfoListener meetingListener;
  private WeakReference<InviteesListListener> meetingHostListener;
  /**
   * Calls made while not joined, in the order they were made. They are sent and cleared by a
   * successful message 2.
   */
  List<PendingCall> queuedRequests = new ArrayList<>();
  /**
   * volatile so a write on one thread is seen by reads on another.
   */
  volatile SocketIOClient connection;
  /**
   * True from connect() until onConnectCompleted runs. While true, connect() does nothing.
   */
  boolean connecting;
  /**
   * Set only after a successful message 2. sendOrQueue sends directly only while this is true.
   */
  private boolean connected;
  private String userId;
  private String userName;
  private String userEmail;

  public InstameetSioClientImpl(Context paramContext, String paramString1, String paramString2)
  {
    this.userId = paramString2;
    // Uses the main looper, so handleMessage runs on the main thread whatever thread posts the
    // message.
    this.handler = new Handler(Looper.getMainLooper(), new ClientHandlerCallback(this));
    this.endpoint = paramString1;
    // Keeps the application context rather than the caller's, so an activity is not held.
    this.context = paramContext.getApplicationContext();
  }

  @Override
  public final boolean isConnected()
  {
    return this.connected;
  }

  @Override
  public final void addMeetingEventListener(MeetingEventListener paramMeetingEventListener)
  {
    this.statusListener = paramMeetingEventListener;
  }

  @Override
  public final void addEventInfoListener(EventInfoListener paramEventInfoListener)
  {
    this.meetingListener = paramEventInfoListener;
  }

  @Override
  public final void setInviteesListener(InviteesListListener paramInviteesListListener)
  {
    this.meetingHostListener = new WeakReference<>(paramInviteesListListener);
  }

  @Override
  public final void connect(String paramString1, String paramString2)
  {
    // A new attempt starts only when none is running and there is either no connection or it fails
    // the isConnected() check. Otherwise the call is logged and ignored, and the name and email
    // given here are not stored.
    if ((!this.connecting) && ((this.connection == null) || (!this.connection.isConnected())))
    {
      // Cleared so calls made during the new attempt queue until it succeeds.
      this.connected = false;
      // Stored for the ConnectUser packet that message 6 builds.
      this.userName = paramString1;
      this.userEmail = paramString2;
      this.connecting = true;
      AsyncHttpClient asyncClient = AsyncHttpClient.getDefaultInstance();
      asyncClient.getServer().post(new ConnectRunnable(this, asyncClient, this.endpoint));
      return;
    }
    Log.i("InstameetSioClient", "Not connecting. Already connected or connecting");
  }

  @Override
  public final void disconnect()
  {
    // Detaches this client from the shared transport. The transport itself is closed only when no
    // client remains on it.
    if (this.connection != null)
    {
      // The library sends the endpoint disconnect packet, closes the transport once the last
      // client is gone and then calls the disconnect callback. After a successful connect that
      // is this client, so the call reaches onDisconnect with null. That posts message 14, which
      // clears connection.
      this.connection.disconnect();
    }
    // Reset even when there was no connection, so a later connect() passes its guard.
    this.connecting = false;
    this.connected = false;
  }

  /**
   * Ends a connect attempt. A failed attempt posts message 5. Otherwise every server event
   * listener is registered before message 6 is posted, and message 6 is what sends ConnectUser, so
   * the reply cannot arrive before its listener.
   */
  @Override
  public final void onConnectCompleted(Exception paramException, SocketIOClient paramk)
  {
    this.connecting = false;
    if (paramException != null)
    {
      this.handler.sendEmptyMessage(5);
      return;
    }
    // Must be set before message 6, which sends through this field.
    this.connection = paramk;
    paramk.setDisconnectCallback(this);
    paramk.setErrorCallback(new ErrorLogCallback(this));
    paramk.on("ConnectedUser", new ConnectedUserCallback(this));
    paramk.on("CreatedMeeting", new CreatedMeetingCallback(this));
    paramk.on("JoinedMeeting", new JoinedMeetingCallback(this));
    paramk.on("UpdatedMeeting", new UpdatedMeetingCallback(this));
    paramk.on("UpdatedUser", new UpdatedUserCallback(this));
    paramk.on("InvitedMeeting", new InvitedMeetingCallback(this));
    paramk.on("ListedMeetings", new ListedMeetingsCallback(this));
    paramk.on("CancelledMeeting", new CancelledMeetingCallback(this));
    paramk.on("GotMeetingStatus", new MeetingStatusCallback(this));
    paramk.on("GotNearbyUsers", new NearbyUsersCallback(this));
    paramk.on("FinishedMeeting", new FinishedMeetingCallback(this));
    this.handler.sendEmptyMessage(6);
  }

  @Override
  public final void onDisconnect(Exception paramException)
  {
    // Posted so that clearing connection and notifying the listener happen on the main thread.
    this.handler.obtainMessage(14, paramException).sendToTarget();
  }

  @Override
  public final Cancelable acceptMeeting(String paramString1, String paramString2, DismissListener paramDismissListener)
  {
    // Accept and decline send the same JoinMeeting call and differ only in status, true or false.
    return newPendingRequest(joinMeeting(paramString1, paramString2, paramDismissListener, true));
  }

  @Override
  public final Cancelable declineMeeting(String paramString1, String paramString2, DismissListener paramDismissListener)
  {
    return newPendingRequest(joinMeeting(paramString1, paramString2, paramDismissListener, false));
  }

  /**
   * Returns null when the JSON cannot be built. Nothing is queued or registered in that case.
   */
  @Override
  public final Cancelable subscribeToEvents(EventsListListener paramEventsListListener)
  {
    try
    {
      String str = UUID.randomUUID().toString();
      JSONObject localJSONObject = new JSONObject();
      localJSONObject.put("requestId", str);
      sendOrQueue("ListMeetings", str, localJSONObject);
      // The listener is registered after the send. Replies are only looked up by the main-thread
      // handler, so when this runs on the main thread the entry exists before the reply is read.
      this.pendingCallbacks.put(str, new WeakReference<>(paramEventsListListener));
      return new SocketRequestCanceller(this, str);
    }
    catch (JSONException localJSONException)
    {
      NetUtils.logJsonException(localJSONException);
    }
    return null;
  }

  @Override
  public final Cancelable closeRoom(String paramString, boolean paramBoolean, FinishListener paramFinishListener)
  {
    try
    {
      String str = UUID.randomUUID().toString();
      JSONObject localJSONObject = new JSONObject();
      localJSONObject.put("requestId", str);
      // The flag goes out as "cancel" next to the meeting key.
      localJSONObject.put("cancel", paramBoolean);
      localJSONObject.put("key", paramString);
      sendOrQueue("FinishMeeting", str, localJSONObject);
      this.pendingCallbacks.put(str, new WeakReference<>(paramFinishListener));
      return new SocketRequestCanceller(this, str);
    }
    catch (JSONException localJSONException)
    {
      NetUtils.logJsonException(localJSONException);
    }
    return null;
  }

  @Override
  public final Cancelable updateUser(String paramString1, String paramString2, double paramDouble1, double paramDouble2, ResetListener paramResetListener)
  {
    try
    {
      String str = UUID.randomUUID().toString();
      JSONObject localJSONObject = new JSONObject();
      localJSONObject.put("name", paramString1);
      localJSONObject.put("email", paramString2);
      // geo is sent as a two-element array in argument order, e.g. (52.1, 5.1) becomes [52.1,5.1].
      JSONArray localJSONArray = new JSONArray();
      localJSONArray.put(paramDouble1);
      localJSONArray.put(paramDouble2);
      localJSONObject.put("geo", localJSONArray);
      localJSONObject.put("requestId", str);
      sendOrQueue("UpdateUser", str, localJSONObject);
      this.pendingCallbacks.put(str, new WeakReference<>(paramResetListener));
      return new SocketRequestCanceller(this, str);
    }
    catch (JSONException localJSONException)
    {
      NetUtils.logJsonException(localJSONException);
    }
    return null;
  }

  @Override
  public final Cancelable getNearbyUsers(double paramDouble1, double paramDouble2, MeetingsListener paramMeetingsListener)
  {
    try
    {
      String str = UUID.randomUUID().toString();
      JSONObject localJSONObject = new JSONObject();
      JSONArray localJSONArray = new JSONArray();
      // Same geo layout as updateUser: both values in argument order.
      localJSONArray.put(paramDouble1);
      localJSONArray.put(paramDouble2);
      localJSONObject.put("geo", localJSONArray);
      localJSONObject.put("requestId", str);
      sendOrQueue("GetNearbyUsers", str, localJSONObject);
      this.pendingCallbacks.put(str, new WeakReference<>(paramMeetingsListener));
      return new SocketRequestCanceller(this, str);
    }
    catch (JSONException localJSONException)
    {
      NetUtils.logJsonException(localJSONException);
    }
    return null;
  }

  @Override
  public final Cancelable watchMeeting(String paramString)
  {
    try
    {
      String str = UUID.randomUUID().toString();
      JSONObject localJSONObject = new JSONObject();
      localJSONObject.put("requestId", str);
      localJSONObject.put("key", paramString);
      sendOrQueue("GetMeetingStatus", str, localJSONObject);
      return new SocketRequestCanceller(this, str);
    }
    catch (JSONException localJSONException)
    {
      NetUtils.logJsonException(localJSONException);
    }
    return null;
  }

  /**
   * Runs on the main thread through ClientHandlerCallback. Codes 5, 6 and 14 come from this class.
   * Codes 10 to 13 come from the event callbacks below. Unknown codes return false, so Handler
   * falls back to its own handling.
   */
  final boolean handleMessage(Message paramMessage)
  {
    switch (paramMessage.what)
    {
    default:
      return false;
    case 5:
      if (this.statusListener != null)
        this.statusListener.onDisconnected();
      onDisconnect((Exception)paramMessage.obj);
      return true;
    case 6:
    {
      if (this.statusListener != null)
        this.statusListener.onConnected();
      // Name and email come from the last connect() that started an attempt.
      String str1 = this.userName;
      String str2 = this.userEmail;
      JSONObject localJSONObject = new JSONObject();
      try
      {
        JSONObject localObject9 = new JSONObject();
        localObject9.put("platform", "android");
        localObject9.put("bundle", "com.telnetro.instameet");
        localObject9.put("build", "8");
        localObject9.put("version", "1.2.1");
        localJSONObject.put("app", localObject9);
        localJSONObject.put("name", str1);
        localJSONObject.put("email", str2);
        localJSONObject.put("requestId", UUID.randomUUID());
        try
        {
          JSONArray localJSONArray = buildPacket(localJSONObject);
          this.connection.emit("ConnectUser", localJSONArray);
          return true;
        }
        catch (JSONException localJSONException)
        {
          NetUtils.logJsonException(localJSONException);
          return true;
        }
      }
      catch (JSONException localJSONException)
      {
        NetUtils.logJsonException(localJSONException);
        return true;
      }
    }
    case 2:
    {
      JSONObject localJSONObject = (JSONObject)paramMessage.obj;
      if (this.connection == null)
      {
        Log.w("InstameetSioClient", "handling user connected, but connection seems gone.");
        return true;
      }
      if (NetUtils.isSuccessResponse(localJSONObject))
      {
        if (this.statusListener != null)
          this.statusListener.onJoined();
        this.connected = true;
        // The size is read once. sendPacket never adds to the queue, so each queued call is sent
        // exactly once and in order.
        int j = this.queuedRequests.size();
        int i = 0;
        while (i < j)
        {
          PendingCall localPendingCall = this.queuedRequests.get(i);
          sendPacket(localPendingCall.name, localPendingCall.payload);
          i += 1;
        }
        // Cleared after sending so the calls are not sent again on the next connect.
        this.queuedRequests.clear();
        return true;
      }
      if (getResultCode(localJSONObject) == RequestCodes.APP_OUTDATED)
      {
        try
        {
          JSONObject localApp = localJSONObject.getJSONObject("data").getJSONObject("app");
          String str = localApp.getString("url");
          // The version is read only to require it. A reply without it throws JSONException, and
          // onStatus is not called.
          localApp.getString("version");
          if (this.statusListener != null)
            this.statusListener.onStatus(str);
          return true;
        }
        catch (JSONException localJSONException)
        {
          NetUtils.logJsonException(localJSONException);
          return true;
        }
      }
      // Any other result code ends in onLeft. Queued calls stay queued.
      if (this.statusListener != null)
        this.statusListener.onLeft();
      return true;
    }
    case 14:
    {
      Exception localException = (Exception)paramMessage.obj;
      // Cleared so the next connect() passes its guard. connected is left as it is, but
      // sendOrQueue also needs a connection, so later calls are queued.
      this.connection = null;
      if (localException == null)
        Log.i("InstameetSioClient", "disconnected");
      else
        Log.i("InstameetSioClient", "disconnected: ", localException);
      if (this.statusListener != null)
        this.statusListener.onError();
      return true;
    }
    case 8:
    {
      JSONObject localJSONObject = (JSONObject)paramMessage.obj;
      // Without a listener the invite is dropped. It is not kept for later.
      if (this.meetingListener == null)
      {
        Log.e("InstameetSioClient", "received an invite to a meeting, but no listener is registered");
        return true;
      }
      if (NetUtils.isSuccessResponse(localJSONObject))
      {
        InstameetSioClient.EventInfo localEventInfo = parseEventInfo(localJSONObject.optJSONObject("data"));
        EventInfoListener localEventInfoListener = this.meetingListener;
        String str = localEventInfo.key;
        localEventInfoListener.onEventInfo(localEventInfo);
        return true;
      }
      Log.e("InstameetSioClient", "Received an invalid InvitedMeeting call. Json: " + localJSONObject);
      return true;
    }
    case 10:
    {
      JSONObject localJSONObject = (JSONObject)paramMessage.obj;
      if (this.meetingListener == null)
      {
        Log.e("InstameetSioClient", "received a cancel meeting event, but no listener is registered");
        return true;
      }
      if (NetUtils.isSuccessResponse(localJSONObject))
      {
        // optString gives "" when meetingKey is missing, and that value still goes to the
        // listener.
        String str = localJSONObject.optJSONObject("data").optString("meetingKey");
        this.meetingListener.onMeetingKey(str);
        return true;
      }
      Log.e("InstameetSioClient", "Received an invalid CancelledMeeting call. Json: " + localJSONObject);
      return true;
    }
    case 9:
      handleMeetingList((JSONObject)paramMessage.obj);
      return true;
    case 11:
      // The result is only checked; nothing is forwarded.
      NetUtils.isSuccessResponse((JSONObject)paramMessage.obj);
      return true;
    case 12:
    {
      JSONObject localJSONObject = (JSONObject)paramMessage.obj;
      JSONObject localData = localJSONObject.optJSONObject("data");
      String str = localData == null ? null : localData.optString("requestId");
      WeakReference<? extends BaseListener> localWeakReference = this.pendingCallbacks.get(str);
      MeetingsListener localMeetingsListener = null;
      if (localWeakReference != null)
        localMeetingsListener = (MeetingsListener)localWeakReference.get();
      if (localMeetingsListener != null)
        parseUsers(localMeetingsListener, localJSONObject);
      // Removed whether or not the listener was still reachable, so a repeated reply with the same
      // requestId finds nothing.
      this.pendingCallbacks.remove(str);
      return true;
    }
    case 7:
    {
      JSONObject localJSONObject = (JSONObject)paramMessage.obj;
      boolean bool = NetUtils.isSuccessResponse(localJSONObject);
      JSONObject localData = localJSONObject.optJSONObject("data");
      String str = localData == null ? null : localData.optString("requestId");
      WeakReference<? extends BaseListener> localWeakReference = this.pendingCallbacks.get(str);
      ResetListener localResetListener = null;
      if (localWeakReference != null)
        localResetListener = (ResetListener)localWeakReference.get();
      if (bool)
      {
        if (localResetListener != null)
        {
          if (NetUtils.isSuccessResponse(localJSONObject))
            localResetListener.onReset();
          else
            NetUtils.handleErrorResponse(localJSONObject, localResetListener);
        }
      }
      // An error reply to a cancelled or collected request is dropped too: handleErrorResponse
      // would call onError on null.
      else if (localResetListener != null)
        NetUtils.handleErrorResponse(localJSONObject, localResetListener);
      // Removed even when the listener was collected.
      this.pendingCallbacks.remove(str);
      return true;
    }
    case 3:
    {
      JSONObject localJSONObject = (JSONObject)paramMessage.obj;
      JSONObject localData = localJSONObject.optJSONObject("data");
      String str = localData == null ? null : localData.optString("requestId");
      WeakReference<? extends BaseListener> localWeakReference = this.pendingCallbacks.get(str);
      DoneListener localCompletionListener = null;
      if (localWeakReference != null)
        localCompletionListener = (DoneListener)localWeakReference.get();
      if (localCompletionListener != null)
      {
        if (NetUtils.isSuccessResponse(localJSONObject))
          localCompletionListener.onDone();
        else
          NetUtils.handleErrorResponse(localJSONObject, localCompletionListener);
      }
      // Removed after handling, so the listener gets at most one callback per request.
      this.pendingCallbacks.remove(str);
      return true;
    }
    case 4:
    {
      JSONObject localJSONObject = (JSONObject)paramMessage.obj;
      if (this.meetingHostListener == null)
        Log.w("InstameetSioClient", "No meetinghost set. Can't forward response");
      InviteesListListener localInviteesListListener = null;
      if (this.meetingHostListener != null)
        localInviteesListListener = this.meetingHostListener.get();
      if (localInviteesListListener == null)
        Log.w("InstameetSioClient", "No meetinghost set. Can't forward response");
      // Without data or invitees neither the host listener nor the broadcast is notified.
      JSONObject localData = localJSONObject.optJSONObject("data");
      if (localData == null)
      {
        Log.w("InstameetSioClient", "Received empty response from webservice. Ignoring..");
        return true;
      }
      JSONArray localInvitees = localData.optJSONArray("invitees");
      if (localInvitees == null)
      {
        Log.w("InstameetSioClient", "Received empty invitees from webservice. Ignoring..");
        return true;
      }
      ArrayList<InstameetSioClient.InviteeInfo> localList = new ArrayList<>();
      int k = localInvitees.length();
      int i = 0;
      while (i < k)
      {
        JSONObject localInvitee = localInvitees.optJSONObject(i);
        String str3 = localInvitee.optString("name");
        String str5 = localInvitee.optString("email");
        String str6 = localInvitee.optString("inviteEmail");
        // invitee status: 0 = accepted, 1 = pending, 2 = declined
        int status;
        switch (localInvitee.optString("status"))
        {
        case "accept":
          status = 0;
          break;
        case "decline":
          status = 2;
          break;
        case "pending":
        default:
          status = 1;
          break;
        }
        localList.add(new InstameetSioClient.InviteeInfo(str3, str5, str6, status));
        i += 1;
      }
      String str4 = localData.optString("key");
      if (localInviteesListListener != null)
        localInviteesListListener.onInviteesLoaded(str4, localList);
      // The broadcast goes out even when no host listener is set, so other receivers still see the
      // invitee update.
      android.support.v4.content.LocalBroadcastManager localBroadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(this.context);
      Intent localIntent = new Intent("com.telnetro.instameet.ACTION_MEETING_UPDATED");
      localIntent.putParcelableArrayListExtra("status", localList);
      localIntent.putExtra("meetingKey", str4);
      localBroadcastManager.sendBroadcast(localIntent);
      return true;
    }
    case 1:
    {
      JSONObject localJSONObject = (JSONObject)paramMessage.obj;
      boolean bool = NetUtils.isSuccessResponse(localJSONObject);
      JSONObject localData = localJSONObject.optJSONObject("data");
      String str = localData == null ? null : localData.optString("requestId");
      WeakReference<? extends BaseListener> localWeakReference = this.pendingCallbacks.get(str);
      DismissListener localDismissListener = null;
      if (localWeakReference != null)
        localDismissListener = (DismissListener)localWeakReference.get();
      if (bool)
      {
        if (localDismissListener != null)
        {
          if (NetUtils.isSuccessResponse(localJSONObject))
            localDismissListener.onDismissed();
          else
            NetUtils.handleErrorResponse(localJSONObject, localDismissListener);
        }
      }
      // An error reply to a cancelled or collected request is dropped too: handleErrorResponse
      // would call onError on null.
      else if (localDismissListener != null)
        NetUtils.handleErrorResponse(localJSONObject, localDismissListener);
      // Removed after handling, so a repeated reply does not reach the listener again.
      this.pendingCallbacks.remove(str);
      return true;
    }
    case 13:
    {
      JSONObject localJSONObject = (JSONObject)paramMessage.obj;
      JSONObject localData = localJSONObject.optJSONObject("data");
      String str = null;
      if (localData != null)
        str = localData.optString("requestId");
      WeakReference<? extends BaseListener> localWeakReference = this.pendingCallbacks.get(str);
      if (localWeakReference != null)
      {
        FinishListener localFinishListener = (FinishListener)localWeakReference.get();
        if (localFinishListener != null)
        {
          if (NetUtils.isSuccessResponse(localJSONObject))
            localFinishListener.onFinished();
          else
            NetUtils.handleErrorResponse(localJSONObject, localFinishListener);
        }
        // Removed only when an entry existed for this requestId.
        this.pendingCallbacks.remove(str);
      }
      return true;
    }
    }
  }

  @Override
  public final Cancelable createMeeting(String paramString, Meeting paramMeeting, DoneListener paramCompletionListener)
  {
    // Time.set takes day, month, year, and Time months run 0 to 11. The yyyy/MM/dd output prints
    // months 1 to 12, so startMonth 0 formats as 01.
    Time localTime = new Time();
    localTime.set(paramMeeting.startDay, paramMeeting.startMonth, paramMeeting.startYear);
    long l1 = localTime.toMillis(false);
    localTime.set(paramMeeting.untilDay, paramMeeting.untilMonth, paramMeeting.untilYear);
    long l2 = localTime.toMillis(false);
    int i = paramMeeting.durationMinutes;
    String str1 = paramMeeting.timeframe.getKey();
    String str2 = paramMeeting.location;
    String str3 = paramMeeting.title;
    JSONObject localJSONObject1 = new JSONObject();
    // Locale.US keeps the date digits in ASCII on any device locale.
    SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
    String str4 = localSimpleDateFormat.format(new Date(l1));
    String str5 = localSimpleDateFormat.format(new Date(l2));
    int j = paramMeeting.getInviteeCount();
    String str6 = UUID.randomUUID().toString();
    // Registered before the send. If the JSON fails, the method returns null but this entry stays.
    this.pendingCallbacks.put(str6, new WeakReference<>(paramCompletionListener));
    try
    {
      localJSONObject1.put("requestId", str6);
      localJSONObject1.put("title", str3);
      localJSONObject1.put("location", str2);
      localJSONObject1.put("key", paramString);
      // The period dates carry no zone, so the default zone's ID goes with them.
      localJSONObject1.put("timezone", TimeZone.getDefault().getID());
      localJSONObject1.put("periodTo", str5);
      localJSONObject1.put("periodFrom", str4);
      localJSONObject1.put("duration", i);
      localJSONObject1.put("type", str1);
      JSONArray localJSONArray = new JSONArray();
      for (int k = 0; k < j; k++)
      {
        Invitee localInvitee = paramMeeting.getInvitee(k);
        JSONObject localJSONObject = new JSONObject();
        String str7 = localInvitee.email;
        String str8 = paramMeeting.instameetUsers.getString(str7);
        // Falls back to the email when instameetUsers has no entry for it.
        if (str8 == null)
          str8 = localInvitee.email;
        localJSONObject.put("name", str8);
        localJSONObject.put("email", str8);
        Log.v("SioClient", "SioClient createMeetingInvitees. email: " + str8 + ", is InstameetUser: " + paramMeeting.isInstameetUser(localInvitee));
        localJSONObject.put("instameet", paramMeeting.isInstameetUser(localInvitee));
        localJSONArray.put(localJSONObject);
      }
      localJSONObject1.put("invitees", localJSONArray);
      sendOrQueue("CreateMeeting", str6, localJSONObject1);
      return newPendingRequest(str6);
    }
    catch (JSONException localJSONException)
    {
      NetUtils.logJsonException(localJSONException);
    }
    return null;
  }

  /**
   * Returns the requestId even when the JSON fails. The caller still gets a Cancelable although
   * nothing was sent or queued.
   */
  private String joinMeeting(String paramString1, String paramString2, DismissListener paramDismissListener, boolean paramBoolean)
  {
    String str = UUID.randomUUID().toString();
    this.pendingCallbacks.put(str, new WeakReference<>(paramDismissListener));
    try
    {
      JSONObject localJSONObject = new JSONObject();
      localJSONObject.put("requestId", str);
      localJSONObject.put("inviteEmail", paramString2);
      localJSONObject.put("key", paramString1);
      localJSONObject.put("status", paramBoolean);
      sendOrQueue("JoinMeeting", str, localJSONObject);
    }
    catch (JSONException localJSONException)
    {
      NetUtils.logJsonException(localJSONException);
    }
    return str;
  }

  /**
   * Server events carry their payload as the first array element. Returns null when that element
   * is missing or is not an object.
   */
  static JSONObject firstObject(JSONArray paramJSONArray)
  {
    try
    {
      return paramJSONArray.getJSONObject(0);
    }
    catch (JSONException localJSONException)
    {
      NetUtils.logJsonException(localJSONException);
    }
    return null;
  }

  /**
   * Builds name and email pairs from data.users. Missing fields become "" through optString. A
   * failed reply goes to handleErrorResponse instead.
   */
  private static void parseUsers(MeetingsListener paramMeetingsListener, JSONObject paramJSONObject)
  {
    if (NetUtils.isSuccessResponse(paramJSONObject))
    {
      JSONArray localJSONArray = paramJSONObject.optJSONObject("data").optJSONArray("users");
      int j = localJSONArray.length();
      List<NamedItem> localList = new ArrayList<>(j);
      int i = 0;
      while (i < j)
      {
        JSONObject localJSONObject = localJSONArray.optJSONObject(i);
        String str = localJSONObject.optString("name");
        String str1 = localJSONObject.optString("email");
        localList.add(new NamedItem(str, str1));
        i += 1;
      }
      paramMeetingsListener.onMeetingsLoaded(localList);
      return;
    }
    NetUtils.handleErrorResponse(paramJSONObject, paramMeetingsListener);
  }

  /**
   * Returns 0 when data or data.code is missing or not readable.
   */
  private static int getResultCode(JSONObject paramJSONObject)
  {
    try
    {
      return paramJSONObject.getJSONObject("data").getInt("code");
    }
    catch (JSONException localJSONException)
    {
      NetUtils.logJsonException(localJSONException);
    }
    return 0;
  }

  /**
   * Missing string fields become "" and a missing duration becomes 0.
   */
  private static InstameetSioClient.EventInfo parseEventInfo(JSONObject paramJSONObject)
  {
    EventInfoBuilder localEventInfoBuilder = InstameetSioClient.EventInfo.builder();
    localEventInfoBuilder.meetingKey = paramJSONObject.optString("meetingKey");
    localEventInfoBuilder.title = paramJSONObject.optString("title");
    localEventInfoBuilder.organizerName = paramJSONObject.optString("organizerName");
    localEventInfoBuilder.organizerEmail = paramJSONObject.optString("organizerEmail");
    localEventInfoBuilder.location = paramJSONObject.optString("location");
    localEventInfoBuilder.duration = paramJSONObject.optInt("duration");
    localEventInfoBuilder.type = paramJSONObject.optString("type");
    localEventInfoBuilder.setStartDate(paramJSONObject.optString("periodFrom")).setEndDate(paramJSONObject.optString("periodTo"));
    return new InstameetSioClient.EventInfo(localEventInfoBuilder.meetingKey, localEventInfoBuilder.organizerName, localEventInfoBuilder.organizerEmail,
        localEventInfoBuilder.title, localEventInfoBuilder.location, localEventInfoBuilder.duration, localEventInfoBuilder.type,
        localEventInfoBuilder.startYear, localEventInfoBuilder.startMonth, localEventInfoBuilder.startDay,
        localEventInfoBuilder.endYear, localEventInfoBuilder.endMonth, localEventInfoBuilder.endDay);
  }

  private void handleMeetingList(JSONObject paramJSONObject)
  {
    // Only logged; the reply is still matched against pendingCallbacks, and its entry then removed.
    if (this.meetingListener == null)
      Log.w("InstameetSioClient", "received an invite to a meeting, but no listener is registered");
    boolean bool = NetUtils.isSuccessResponse(paramJSONObject);
    JSONObject localJSONObject = paramJSONObject.optJSONObject("data");
    String str = localJSONObject == null ? null : localJSONObject.optString("requestId");
    WeakReference<? extends BaseListener> localWeakReference = this.pendingCallbacks.get(str);
    EventsListListener localEventsListListener;
    if (localWeakReference == null)
      localEventsListListener = null;
    else
      localEventsListListener = (EventsListListener)localWeakReference.get();
    if (localEventsListListener != null)
    {
      if (bool)
      {
        JSONArray localJSONArray = null;
        if (localJSONObject != null)
          localJSONArray = localJSONObject.optJSONArray("meetings");
        int j;
        // A missing meetings array gives an empty list rather than an error.
        if (localJSONArray == null)
          j = 0;
        else
          j = localJSONArray.length();
        List<InstameetSioClient.EventInfo> localList = new ArrayList<>(j);
        for (int i = 0; i < j; i++)
          localList.add(parseEventInfo(localJSONArray.optJSONObject(i)));
        localEventsListListener.onEventsLoaded(localList);
      }
      else
      {
        // A failed reply is reported as code -1 with no detail.
        localEventsListListener.onError(-1, null);
      }
    }
    this.pendingCallbacks.remove(str);
  }

  private Cancelable newPendingRequest(String paramString)
  {
    return new SocketRequestCanceller(this, paramString);
  }

  // sends right away when the user is connected, otherwise keeps the call until ConnectedUser arrives
  private void sendOrQueue(String paramString1, String paramString2, JSONObject paramJSONObject)
  {
    try
    {
      // Built before the check, so sent and queued calls carry the same uid envelope.
      JSONArray localJSONArray = buildPacket(paramJSONObject);
      if ((this.connected) && (this.connection != null) && (this.connection.isConnected()))
      {
        sendPacket(paramString1, localJSONArray);
        return;
      }
      PendingCall localPendingCall = new PendingCall();
      localPendingCall.name = paramString1;
      localPendingCall.payload = localJSONArray;
      // The requestId travels with the queued call.
      localPendingCall.tag = paramString2;
      this.queuedRequests.add(localPendingCall);
    }
    catch (JSONException localJSONException)
    {
      NetUtils.logJsonException(localJSONException);
    }
  }

  private void sendPacket(String paramString, JSONArray paramJSONArray)
  {
    this.connection.emit(paramString, paramJSONArray);
  }

  /**
   * Wraps the payload as [{"uid": userId, "data": payload}], e.g.
   * [{"uid":"u1","data":{"requestId":"r1"}}].
   */
  private JSONArray buildPacket(JSONObject paramJSONObject)
    throws JSONException
  {
    JSONArray localJSONArray = new JSONArray();
    JSONObject localJSONObject = new JSONObject();
    localJSONObject.put("uid", this.userId);
    localJSONObject.put("data", paramJSONObject);
    localJSONArray.put(0, localJSONObject);
    return localJSONArray;
  }
}

/*
 * Keeps one socket.io connection to the endpoint and turns app requests into events whose single
 * argument is an envelope {uid, data}. connect hands the attempt to ConnectRunnable on the async
 * server thread; onConnectCompleted registers the server event listeners and posts message 6,
 * which sends ConnectUser, and a successful reply handled as message 2 sets connected and flushes
 * the requests that sendOrQueue queued meanwhile. Each request carries a random requestId, and
 * most store a weak listener reference under it in pendingCallbacks. Reply events are posted to
 * the main-looper handler, where handleMessage looks the listener up by requestId, notifies it and
 * removes the entry.
 */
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

public final class InstameetSioClientImpl
  implements com.koushikdutta.async.http.socketio.ConnectCallback, com.koushikdutta.async.http.socketio.DisconnectCallback, InstameetSioClient
{
  /**
   * Bound to the main looper, so every posted reply and state change in handleMessage runs on the
   * UI thread; the event callbacks post to it by message code.
   */
  Handler handler;
  private Context context;
  private String endpoint;
  private MeetingEventListener statusListener;
  /**
   * requestId to weak listener; a listener held only here can be collected, and its reply is then
   * dropped. Reply handlers remove the entry once they have read it.
   */
  Map<String, WeakReference<? extends BaseListener>> pendingCallbacks = CompatMaps.<String, WeakReference<? extends BaseListener>>newMap();
  private EventInfoListener meetingListener;
  /**
   * Weak, so a host screen that goes away is not kept alive; case 4 then logs and still
   * broadcasts.
   */
  private WeakReference<InviteesListListener> meetingHostListener;
  /**
   * Events built while the user is not yet accepted, in call order; replayed and cleared only on a
   * successful user-connected reply.
   */
  List<PendingCall> queuedRequests = new ArrayList<>();
  /**
   * Written by onConnectCompleted and cleared by message 14; volatile so those writes are seen by
   * the thread that next calls connect or sendOrQueue.
   */
  volatile SocketIOClient connection;
  /**
   * True from connect() until onConnectCompleted runs. While true, connect() does nothing.
   */
  boolean connecting;
  /**
   * True only after the server accepts the user in case 2, not merely once the socket is open;
   * sendOrQueue sends at once only while this is set.
   */
  private boolean connected;
  /**
   * Sent as uid in every envelope that buildPacket builds.
   */
  private String userId;
  private String userName;
  private String userEmail;

  /**
   * No connection is opened here; connect must be called first, and requests made before then are
   * queued.
   */
  public InstameetSioClientImpl(Context context, String endpoint, String userId)
  {
    this.userId = userId;
    this.handler = new Handler(Looper.getMainLooper(), new ClientHandlerCallback(this));
    this.endpoint = endpoint;
    // The application context is used only for the local meeting-updated broadcast in case 4.
    this.context = context.getApplicationContext();
  }

  @Override
  public final boolean isConnected()
  {
    return this.connected;
  }

  @Override
  public final void addMeetingEventListener(MeetingEventListener listener)
  {
    this.statusListener = listener;
  }

  @Override
  public final void addEventInfoListener(EventInfoListener listener)
  {
    this.meetingListener = listener;
  }

  @Override
  public final void setInviteesListener(InviteesListListener listener)
  {
    this.meetingHostListener = new WeakReference<>(listener);
  }

  @Override
  public final void connect(String name, String email)
  {
    // A new attempt starts only when none is running and there is either no connection or it fails
    // the isConnected() check. Otherwise the call is logged and ignored, and the name and email
    // given here are not stored.
    if ((!this.connecting) && ((this.connection == null) || (!this.connection.isConnected())))
    {
      this.connected = false;
      this.userName = name;
      this.userEmail = email;
      // Set before posting, so a second connect arriving before onConnectCompleted runs is
      // ignored.
      this.connecting = true;
      AsyncHttpClient asyncClient = AsyncHttpClient.getDefaultInstance();
      // AsyncServer.post runs ConnectRunnable on the server thread; the outcome reaches
      // onConnectCompleted.
      asyncClient.getServer().post(new ConnectRunnable(this, asyncClient, this.endpoint));
      return;
    }
    Log.i("InstameetSioClient", "Not connecting. Already connected or connecting");
  }

  @Override
  public final void disconnect()
  {
    if (this.connection != null)
    {
      // The library sends the endpoint disconnect packet, closes the transport once the last
      // client is gone and then calls the disconnect callback. After a successful connect that
      // is this client, so the call reaches onDisconnect with null. That posts message 14, which
      // clears connection.
      this.connection.disconnect();
    }
    // Flags are cleared at once, so sendOrQueue queues new requests; connection itself stays set
    // until message 14 is handled.
    this.connecting = false;
    this.connected = false;
  }

  /**
   * Ends a connect attempt. A failed attempt posts message 5. Otherwise every server event
   * listener is registered before message 6 is posted, and message 6 is what sends ConnectUser, so
   * the reply cannot arrive before its listener.
   */
  @Override
  public final void onConnectCompleted(Exception exception, SocketIOClient client)
  {
    this.connecting = false;
    if (exception != null)
    {
      this.handler.sendEmptyMessage(5);
      return;
    }
    // Stored before message 6 is posted, so the ConnectUser emit has a connection to use.
    this.connection = client;
    // A dropped socket now reaches onDisconnect and thus message 14.
    client.setDisconnectCallback(this);
    client.setErrorCallback(new ErrorLogCallback(this));
    client.on("ConnectedUser", new ConnectedUserCallback(this));
    client.on("CreatedMeeting", new CreatedMeetingCallback(this));
    client.on("JoinedMeeting", new JoinedMeetingCallback(this));
    client.on("UpdatedMeeting", new UpdatedMeetingCallback(this));
    client.on("UpdatedUser", new UpdatedUserCallback(this));
    client.on("InvitedMeeting", new InvitedMeetingCallback(this));
    client.on("ListedMeetings", new ListedMeetingsCallback(this));
    client.on("CancelledMeeting", new CancelledMeetingCallback(this));
    client.on("GotMeetingStatus", new MeetingStatusCallback(this));
    client.on("GotNearbyUsers", new NearbyUsersCallback(this));
    client.on("FinishedMeeting", new FinishedMeetingCallback(this));
    this.handler.sendEmptyMessage(6);
  }

  @Override
  public final void onDisconnect(Exception exception)
  {
    // Only posts, so connection is cleared and listeners are told on the main thread whatever
    // thread the library calls from; exception may be null, which case 14 logs as a plain
    // disconnect.
    this.handler.obtainMessage(14, exception).sendToTarget();
  }

  @Override
  public final Cancelable acceptMeeting(String key, String inviteEmail, DismissListener listener)
  {
    // Accept and decline both send JoinMeeting and differ only in the status flag (true accepts);
    // case 1 casts the stored listener to DismissListener.
    return newPendingRequest(joinMeeting(key, inviteEmail, listener, true));
  }

  @Override
  public final Cancelable declineMeeting(String key, String inviteEmail, DismissListener listener)
  {
    return newPendingRequest(joinMeeting(key, inviteEmail, listener, false));
  }

  @Override
  public final Cancelable subscribeToEvents(EventsListListener listener)
  {
    try
    {
      // A fresh random id per request, sent inside data; the reply handlers read it back from the
      // reply's data to find the listener.
      String requestId = UUID.randomUUID().toString();
      JSONObject data = new JSONObject();
      data.put("requestId", requestId);
      sendOrQueue("ListMeetings", requestId, data);
      // Putting the listener after sending is fine when called on the main thread, since the reply
      // is handled only by a later main-looper message.
      this.pendingCallbacks.put(requestId, new WeakReference<>(listener));
      return new SocketRequestCanceller(this, requestId);
    }
    catch (JSONException localJSONException)
    {
      NetUtils.logJsonException(localJSONException);
    }
    // Null is returned on a JSON failure, before anything is sent or stored; callers must allow
    // for it, as with the other request methods.
    return null;
  }

  @Override
  public final Cancelable closeRoom(String key, boolean cancel, FinishListener listener)
  {
    try
    {
      String requestId = UUID.randomUUID().toString();
      JSONObject data = new JSONObject();
      data.put("requestId", requestId);
      // The reply is handled in case 13, which casts the stored listener to FinishListener.
      data.put("cancel", cancel);
      data.put("key", key);
      sendOrQueue("FinishMeeting", requestId, data);
      this.pendingCallbacks.put(requestId, new WeakReference<>(listener));
      return new SocketRequestCanceller(this, requestId);
    }
    catch (JSONException localJSONException)
    {
      NetUtils.logJsonException(localJSONException);
    }
    return null;
  }

  @Override
  public final Cancelable updateUser(String name, String email, double latitude, double longitude, ResetListener listener)
  {
    try
    {
      String requestId = UUID.randomUUID().toString();
      JSONObject data = new JSONObject();
      data.put("name", name);
      data.put("email", email);
      JSONArray geo = new JSONArray();
      // geo is [latitude, longitude]; JSONArray.put(double) throws on NaN or infinite values, so
      // such a coordinate makes the method log and return null.
      geo.put(latitude);
      geo.put(longitude);
      data.put("geo", geo);
      data.put("requestId", requestId);
      sendOrQueue("UpdateUser", requestId, data);
      this.pendingCallbacks.put(requestId, new WeakReference<>(listener));
      return new SocketRequestCanceller(this, requestId);
    }
    catch (JSONException localJSONException)
    {
      NetUtils.logJsonException(localJSONException);
    }
    return null;
  }

  @Override
  public final Cancelable getNearbyUsers(double latitude, double longitude, UsersListener listener)
  {
    try
    {
      String requestId = UUID.randomUUID().toString();
      JSONObject data = new JSONObject();
      JSONArray geo = new JSONArray();
      geo.put(latitude);
      geo.put(longitude);
      data.put("geo", geo);
      data.put("requestId", requestId);
      sendOrQueue("GetNearbyUsers", requestId, data);
      // The reply is handled in case 12, which casts the stored listener to UsersListener.
      this.pendingCallbacks.put(requestId, new WeakReference<>(listener));
      return new SocketRequestCanceller(this, requestId);
    }
    catch (JSONException localJSONException)
    {
      NetUtils.logJsonException(localJSONException);
    }
    return null;
  }

  @Override
  public final Cancelable watchMeeting(String key)
  {
    try
    {
      String requestId = UUID.randomUUID().toString();
      JSONObject data = new JSONObject();
      data.put("requestId", requestId);
      data.put("key", key);
      // No listener is stored for this request, so the returned canceller has no pendingCallbacks
      // entry behind it.
      sendOrQueue("GetMeetingStatus", requestId, data);
      return new SocketRequestCanceller(this, requestId);
    }
    catch (JSONException localJSONException)
    {
      NetUtils.logJsonException(localJSONException);
    }
    return null;
  }

  /**
   * Returns true for every code it handles, so Handler skips its own handleMessage; unknown codes
   * return false.
   */
  final boolean handleMessage(Message message)
  {
    switch (message.what)
    {
    default:
      return false;
    case 5:
      if (this.statusListener != null)
        this.statusListener.onDisconnected();
      // Message 5 is posted with sendEmptyMessage, so obj is null here; onDisconnect then posts
      // message 14 with null, which clears connection and also calls onError after onDisconnected.
      onDisconnect((Exception)message.obj);
      return true;
    case 6:
    {
      if (this.statusListener != null)
        this.statusListener.onConnected();
      // Name and email come from the last connect call that started an attempt.
      String name = this.userName;
      String email = this.userEmail;
      JSONObject data = new JSONObject();
      try
      {
        JSONObject app = new JSONObject();
        app.put("platform", "android");
        app.put("bundle", "com.telnetro.instameet");
        app.put("build", "8");
        // These app fields identify the client build; a reply with APP_OUTDATED is handled in case
        // 2.
        app.put("version", "1.2.1");
        data.put("app", app);
        data.put("name", name);
        data.put("email", email);
        // This id is not stored in pendingCallbacks; the reply is handled by case 2 without a
        // lookup.
        data.put("requestId", UUID.randomUUID());
        try
        {
          JSONArray packet = buildPacket(data);
          this.connection.emit("ConnectUser", packet);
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
      JSONObject response = (JSONObject)message.obj;
      // If message 14 was handled first, connection is null; the reply is then ignored and
      // connected stays false.
      if (this.connection == null)
      {
        Log.w("InstameetSioClient", "handling user connected, but connection seems gone.");
        return true;
      }
      if (NetUtils.isSuccessResponse(response))
      {
        if (this.statusListener != null)
          this.statusListener.onJoined();
        this.connected = true;
        int j = this.queuedRequests.size();
        int i = 0;
        while (i < j)
        {
          PendingCall call = this.queuedRequests.get(i);
          sendPacket(call.name, call.payload);
          i += 1;
        }
        // sendPacket does not touch the queue, so each item counted above is sent exactly once
        // before clearing.
        this.queuedRequests.clear();
        return true;
      }
      // A missing or non-numeric code is read as 0 by getResultCode.
      if (getResultCode(response) == RequestCodes.APP_OUTDATED)
      {
        try
        {
          JSONObject app = response.getJSONObject("data").getJSONObject("app");
          String url = app.getString("url");
          // version is not kept, but getString throws when it is absent, so such a reply skips
          // onStatus and only logs.
          app.getString("version");
          if (this.statusListener != null)
            this.statusListener.onStatus(url);
          return true;
        }
        catch (JSONException localJSONException)
        {
          NetUtils.logJsonException(localJSONException);
          return true;
        }
      }
      // Any other failed reply reports the user as left.
      if (this.statusListener != null)
        this.statusListener.onLeft();
      return true;
    }
    case 14:
    {
      Exception exception = (Exception)message.obj;
      // With connection null, sendOrQueue queues new requests and connect's guard lets a new
      // attempt start.
      this.connection = null;
      if (exception == null)
        Log.i("InstameetSioClient", "disconnected");
      else
        Log.i("InstameetSioClient", "disconnected: ", exception);
      // A requested disconnect reaches listeners as onError too.
      if (this.statusListener != null)
        this.statusListener.onError();
      return true;
    }
    case 8:
    {
      JSONObject response = (JSONObject)message.obj;
      if (this.meetingListener == null)
      {
        Log.e("InstameetSioClient", "received an invite to a meeting, but no listener is registered");
        return true;
      }
      if (NetUtils.isSuccessResponse(response))
      {
        // data is read with optJSONObject and turned into EventInfo by parseEventInfo for the
        // single EventInfoListener.
        InstameetSioClient.EventInfo info = parseEventInfo(response.optJSONObject("data"));
        this.meetingListener.onEventInfo(info);
        return true;
      }
      Log.e("InstameetSioClient", "Received an invalid InvitedMeeting call. Json: " + response);
      return true;
    }
    case 10:
    {
      JSONObject response = (JSONObject)message.obj;
      if (this.meetingListener == null)
      {
        Log.e("InstameetSioClient", "received a cancel meeting event, but no listener is registered");
        return true;
      }
      if (NetUtils.isSuccessResponse(response))
      {
        // optString returns an empty string when meetingKey is absent.
        String meetingKey = response.optJSONObject("data").optString("meetingKey");
        this.meetingListener.onMeetingKey(meetingKey);
        return true;
      }
      Log.e("InstameetSioClient", "Received an invalid CancelledMeeting call. Json: " + response);
      return true;
    }
    case 9:
      handleMeetingList((JSONObject)message.obj);
      return true;
    case 11:
      NetUtils.isSuccessResponse((JSONObject)message.obj);
      return true;
    case 12:
    {
      JSONObject response = (JSONObject)message.obj;
      JSONObject data = response.optJSONObject("data");
      String requestId = data == null ? null : data.optString("requestId");
      WeakReference<? extends BaseListener> reference = this.pendingCallbacks.get(requestId);
      UsersListener listener = null;
      if (reference != null)
        listener = (UsersListener)reference.get();
      // A cancelled or collected listener skips parsing, but the entry is still removed below.
      if (listener != null)
        parseUsers(listener, response);
      this.pendingCallbacks.remove(requestId);
      return true;
    }
    case 7:
    {
      JSONObject response = (JSONObject)message.obj;
      // Same lookup as case 12; a ResetListener from updateUser gets onReset on success.
      boolean success = NetUtils.isSuccessResponse(response);
      JSONObject data = response.optJSONObject("data");
      String requestId = data == null ? null : data.optString("requestId");
      WeakReference<? extends BaseListener> reference = this.pendingCallbacks.get(requestId);
      ResetListener listener = null;
      if (reference != null)
        listener = (ResetListener)reference.get();
      if (success)
      {
        if (listener != null)
        {
          if (NetUtils.isSuccessResponse(response))
            listener.onReset();
          else
            NetUtils.handleErrorResponse(response, listener);
        }
      }
      // An error reply to a cancelled or collected request is dropped too: handleErrorResponse
      // would call onError on null.
      else if (listener != null)
        NetUtils.handleErrorResponse(response, listener);
      // Removed whether or not a listener was found, so a duplicate reply later finds nothing.
      this.pendingCallbacks.remove(requestId);
      return true;
    }
    case 3:
    {
      // createMeeting stores a DoneListener, which is matched here by requestId.
      JSONObject response = (JSONObject)message.obj;
      JSONObject data = response.optJSONObject("data");
      String requestId = data == null ? null : data.optString("requestId");
      WeakReference<? extends BaseListener> reference = this.pendingCallbacks.get(requestId);
      DoneListener listener = null;
      if (reference != null)
        listener = (DoneListener)reference.get();
      if (listener != null)
      {
        if (NetUtils.isSuccessResponse(response))
          listener.onDone();
        else
          NetUtils.handleErrorResponse(response, listener);
      }
      this.pendingCallbacks.remove(requestId);
      return true;
    }
    case 4:
    {
      JSONObject response = (JSONObject)message.obj;
      // Both null checks log the same warning; processing goes on so the local broadcast is still
      // sent.
      if (this.meetingHostListener == null)
        Log.w("InstameetSioClient", "No meetinghost set. Can't forward response");
      InviteesListListener hostListener = null;
      if (this.meetingHostListener != null)
        hostListener = this.meetingHostListener.get();
      if (hostListener == null)
        Log.w("InstameetSioClient", "No meetinghost set. Can't forward response");
      JSONObject data = response.optJSONObject("data");
      if (data == null)
      {
        Log.w("InstameetSioClient", "Received empty response from webservice. Ignoring..");
        return true;
      }
      JSONArray inviteesArray = data.optJSONArray("invitees");
      if (inviteesArray == null)
      {
        Log.w("InstameetSioClient", "Received empty invitees from webservice. Ignoring..");
        return true;
      }
      ArrayList<InstameetSioClient.InviteeInfo> invitees = new ArrayList<>();
      // Each invitee becomes an InviteeInfo in array order; a status other than accept or decline,
      // or a missing one, falls to the default branch.
      int k = inviteesArray.length();
      int i = 0;
      while (i < k)
      {
        JSONObject invitee = inviteesArray.optJSONObject(i);
        String name = invitee.optString("name");
        String email = invitee.optString("email");
        String inviteEmail = invitee.optString("inviteEmail");
        // invitee status: 0 = accepted, 1 = pending, 2 = declined
        int status;
        switch (invitee.optString("status"))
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
        invitees.add(new InstameetSioClient.InviteeInfo(name, email, inviteEmail, status));
        i += 1;
      }
      String meetingKey = data.optString("key");
      if (hostListener != null)
        hostListener.onInviteesLoaded(meetingKey, invitees);
      // Sent even with no host listener, carrying the invitees as a parcelable list under status
      // and the key under meetingKey.
      android.support.v4.content.LocalBroadcastManager broadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(this.context);
      Intent intent = new Intent("com.telnetro.instameet.ACTION_MEETING_UPDATED");
      intent.putParcelableArrayListExtra("status", invitees);
      intent.putExtra("meetingKey", meetingKey);
      broadcastManager.sendBroadcast(intent);
      return true;
    }
    case 1:
    {
      // Replies to acceptMeeting and declineMeeting; the stored listener is cast to
      // DismissListener.
      JSONObject response = (JSONObject)message.obj;
      boolean success = NetUtils.isSuccessResponse(response);
      JSONObject data = response.optJSONObject("data");
      String requestId = data == null ? null : data.optString("requestId");
      WeakReference<? extends BaseListener> reference = this.pendingCallbacks.get(requestId);
      DismissListener listener = null;
      if (reference != null)
        listener = (DismissListener)reference.get();
      if (success)
      {
        if (listener != null)
        {
          if (NetUtils.isSuccessResponse(response))
            listener.onDismissed();
          else
            NetUtils.handleErrorResponse(response, listener);
        }
      }
      // An error reply to a cancelled or collected request is dropped too: handleErrorResponse
      // would call onError on null.
      else if (listener != null)
        NetUtils.handleErrorResponse(response, listener);
      this.pendingCallbacks.remove(requestId);
      return true;
    }
    case 13:
    {
      JSONObject response = (JSONObject)message.obj;
      JSONObject data = response.optJSONObject("data");
      String requestId = null;
      if (data != null)
        requestId = data.optString("requestId");
      // Unlike the other reply cases, an unknown requestId leaves the map untouched.
      WeakReference<? extends BaseListener> reference = this.pendingCallbacks.get(requestId);
      if (reference != null)
      {
        FinishListener listener = (FinishListener)reference.get();
        if (listener != null)
        {
          if (NetUtils.isSuccessResponse(response))
            listener.onFinished();
          else
            NetUtils.handleErrorResponse(response, listener);
        }
        this.pendingCallbacks.remove(requestId);
      }
      return true;
    }
    }
  }

  @Override
  public final Cancelable createMeeting(String key, Meeting meeting, DoneListener listener)
  {
    // Time.set takes day, zero-based month, year, so startMonth and untilMonth must be 0 to 11;
    // toMillis gives local midnight of that day.
    Time time = new Time();
    time.set(meeting.startDay, meeting.startMonth, meeting.startYear);
    long startMillis = time.toMillis(false);
    time.set(meeting.untilDay, meeting.untilMonth, meeting.untilYear);
    long untilMillis = time.toMillis(false);
    int duration = meeting.durationMinutes;
    String type = meeting.timeframe.getKey();
    String location = meeting.location;
    String title = meeting.title;
    JSONObject data = new JSONObject();
    // Locale.US keeps the digits ASCII on any device; the formatter uses the default time zone,
    // matching Time's local midnight, and that zone's id is sent as timezone.
    SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
    String periodFrom = format.format(new Date(startMillis));
    String periodTo = format.format(new Date(untilMillis));
    int inviteeCount = meeting.getInviteeCount();
    String requestId = UUID.randomUUID().toString();
    // Registered before the packet is built, so the reply cannot arrive before its listener.
    this.pendingCallbacks.put(requestId, new WeakReference<>(listener));
    try
    {
      data.put("requestId", requestId);
      data.put("title", title);
      data.put("location", location);
      data.put("key", key);
      data.put("timezone", TimeZone.getDefault().getID());
      data.put("periodTo", periodTo);
      data.put("periodFrom", periodFrom);
      data.put("duration", duration);
      data.put("type", type);
      JSONArray invitees = new JSONArray();
      for (int k = 0; k < inviteeCount; k++)
      {
        Invitee invitee = meeting.getInvitee(k);
        JSONObject attendee = new JSONObject();
        String email = invitee.email;
        String userEmail = meeting.instameetUsers.getString(email);
        // Falls back to the email when instameetUsers has no entry for it.
        if (userEmail == null)
          userEmail = invitee.email;
        // name and email both carry the resolved address.
        attendee.put("name", userEmail);
        attendee.put("email", userEmail);
        Log.v("SioClient", "SioClient createMeetingInvitees. email: " + userEmail + ", is InstameetUser: " + meeting.isInstameetUser(invitee));
        attendee.put("instameet", meeting.isInstameetUser(invitee));
        invitees.put(attendee);
      }
      data.put("invitees", invitees);
      sendOrQueue("CreateMeeting", requestId, data);
      // The canceller wraps the same requestId stored above.
      return newPendingRequest(requestId);
    }
    catch (JSONException localJSONException)
    {
      NetUtils.logJsonException(localJSONException);
    }
    return null;
  }

  /**
   * Registers the listener, then sends JoinMeeting; the requestId is returned even when building
   * data fails, so callers still get a canceller.
   */
  private String joinMeeting(String key, String inviteEmail, DismissListener listener, boolean status)
  {
    String requestId = UUID.randomUUID().toString();
    this.pendingCallbacks.put(requestId, new WeakReference<>(listener));
    try
    {
      JSONObject data = new JSONObject();
      data.put("requestId", requestId);
      data.put("inviteEmail", inviteEmail);
      data.put("key", key);
      data.put("status", status);
      sendOrQueue("JoinMeeting", requestId, data);
    }
    catch (JSONException localJSONException)
    {
      NetUtils.logJsonException(localJSONException);
    }
    return requestId;
  }

  /**
   * Event arguments arrive as an array whose index 0 holds the reply object; null is returned,
   * after logging, when index 0 is missing or not an object.
   */
  static JSONObject firstObject(JSONArray arguments)
  {
    try
    {
      return arguments.getJSONObject(0);
    }
    catch (JSONException localJSONException)
    {
      NetUtils.logJsonException(localJSONException);
    }
    return null;
  }

  /**
   * On success each users element becomes NamedItem(name, email) in order; otherwise
   * NetUtils.handleErrorResponse reports the error to the listener.
   */
  private static void parseUsers(UsersListener listener, JSONObject response)
  {
    if (NetUtils.isSuccessResponse(response))
    {
      JSONArray usersArray = response.optJSONObject("data").optJSONArray("users");
      int j = usersArray.length();
      List<NamedItem> users = new ArrayList<>(j);
      int i = 0;
      while (i < j)
      {
        JSONObject user = usersArray.optJSONObject(i);
        String name = user.optString("name");
        String email = user.optString("email");
        users.add(new NamedItem(name, email));
        i += 1;
      }
      listener.onUsersLoaded(users);
      return;
    }
    NetUtils.handleErrorResponse(response, listener);
  }

  /**
   * Reads data.code; returns 0 after logging when data or code is absent or not numeric.
   */
  private static int getResultCode(JSONObject response)
  {
    try
    {
      return response.getJSONObject("data").getInt("code");
    }
    catch (JSONException localJSONException)
    {
      NetUtils.logJsonException(localJSONException);
    }
    return 0;
  }

  /**
   * Absent keys give empty strings or 0 through optString and optInt; the date strings go through
   * setStartDate and setEndDate, and the builder's year, month and day fields then go straight to
   * the constructor.
   */
  private static InstameetSioClient.EventInfo parseEventInfo(JSONObject meeting)
  {
    EventInfoBuilder builder = InstameetSioClient.EventInfo.builder();
    builder.meetingKey = meeting.optString("meetingKey");
    builder.title = meeting.optString("title");
    builder.organizerName = meeting.optString("organizerName");
    builder.organizerEmail = meeting.optString("organizerEmail");
    builder.location = meeting.optString("location");
    builder.duration = meeting.optInt("duration");
    builder.type = meeting.optString("type");
    builder.setStartDate(meeting.optString("periodFrom")).setEndDate(meeting.optString("periodTo"));
    return new InstameetSioClient.EventInfo(builder.meetingKey, builder.organizerName, builder.organizerEmail,
        builder.title, builder.location, builder.duration, builder.type,
        builder.startYear, builder.startMonth, builder.startDay,
        builder.endYear, builder.endMonth, builder.endDay);
  }

  private void handleMeetingList(JSONObject response)
  {
    // Only logged; the reply is still matched against pendingCallbacks, and its entry then removed.
    if (this.meetingListener == null)
      Log.w("InstameetSioClient", "received an invite to a meeting, but no listener is registered");
    boolean success = NetUtils.isSuccessResponse(response);
    JSONObject data = response.optJSONObject("data");
    String requestId = data == null ? null : data.optString("requestId");
    WeakReference<? extends BaseListener> reference = this.pendingCallbacks.get(requestId);
    EventsListListener listener;
    if (reference == null)
      listener = null;
    else
      listener = (EventsListListener)reference.get();
    if (listener != null)
    {
      if (success)
      {
        // A success reply without a meetings array yields an empty list instead of failing.
        JSONArray meetings = null;
        if (data != null)
          meetings = data.optJSONArray("meetings");
        int j;
        if (meetings == null)
          j = 0;
        else
          j = meetings.length();
        List<InstameetSioClient.EventInfo> events = new ArrayList<>(j);
        for (int i = 0; i < j; i++)
          events.add(parseEventInfo(meetings.optJSONObject(i)));
        listener.onEventsLoaded(events);
      }
      else
      {
        // Failure reports -1 and null directly instead of going through
        // NetUtils.handleErrorResponse as the other replies do.
        listener.onError(-1, null);
      }
    }
    this.pendingCallbacks.remove(requestId);
  }

  /**
   * Wraps the requestId in a SocketRequestCanceller bound to this client.
   */
  private Cancelable newPendingRequest(String requestId)
  {
    return new SocketRequestCanceller(this, requestId);
  }

  // sends right away when the user is connected, otherwise keeps the call until ConnectedUser arrives
  private void sendOrQueue(String event, String requestId, JSONObject data)
  {
    try
    {
      JSONArray packet = buildPacket(data);
      // connected alone is not enough once message 14 has cleared connection, and isConnected
      // catches a socket that dropped before onDisconnect was handled.
      if ((this.connected) && (this.connection != null) && (this.connection.isConnected()))
      {
        sendPacket(event, packet);
        return;
      }
      PendingCall call = new PendingCall();
      call.name = event;
      call.payload = packet;
      // The requestId is kept with the queued call as its tag.
      call.tag = requestId;
      this.queuedRequests.add(call);
    }
    catch (JSONException localJSONException)
    {
      NetUtils.logJsonException(localJSONException);
    }
  }

  /**
   * Assumes connection is set: sendOrQueue checks it first, and the flush in case 2 checked it on
   * entry.
   */
  private void sendPacket(String event, JSONArray packet)
  {
    this.connection.emit(event, packet);
  }

  /**
   * Wraps data as the one-element array [{uid: userId, data: data}], the single argument of each
   * event this client emits.
   */
  private JSONArray buildPacket(JSONObject data)
    throws JSONException
  {
    JSONArray packet = new JSONArray();
    JSONObject envelope = new JSONObject();
    envelope.put("uid", this.userId);
    envelope.put("data", data);
    packet.put(0, envelope);
    return packet;
  }
}

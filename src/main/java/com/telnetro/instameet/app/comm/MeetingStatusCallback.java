package com.telnetro.instameet.app.comm;

import org.json.JSONArray;

/**
 * Posts the first object of a GotMeetingStatus event to the main thread as message 11.
 */
final class MeetingStatusCallback
  implements com.koushikdutta.async.http.socketio.EventCallback
{
  final InstameetSioClientImpl client;

  MeetingStatusCallback(InstameetSioClientImpl paramInstameetSioClientImpl)
  {
    this.client = paramInstameetSioClientImpl;
  }

  @Override
  public final void onEvent(JSONArray paramJSONArray, com.koushikdutta.async.http.socketio.Acknowledge paramAcknowledge)
  {
    this.client.handler.obtainMessage(11, InstameetSioClientImpl.firstObject(paramJSONArray)).sendToTarget();
  }
}

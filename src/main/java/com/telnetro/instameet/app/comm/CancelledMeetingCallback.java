/*
 * Relays a CancelledMeeting event's first JSON object to the client's main-looper handler as
 * message 10, which passes the cancelled meeting key to the meeting listener.
 */
package com.telnetro.instameet.app.comm;

import org.json.JSONArray;

final class CancelledMeetingCallback
  implements com.koushikdutta.async.http.socketio.EventCallback
{
  final InstameetSioClientImpl client;

  CancelledMeetingCallback(InstameetSioClientImpl client)
  {
    this.client = client;
  }

  @Override
  public final void onEvent(JSONArray data, com.koushikdutta.async.http.socketio.Acknowledge acknowledge)
  {
    this.client.handler.obtainMessage(10, InstameetSioClientImpl.firstObject(data)).sendToTarget();
  }
}

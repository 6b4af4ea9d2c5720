/*
 * Relays a GotMeetingStatus event's first JSON object to the client's main-looper handler as
 * message 11, where the client checks the response's success status.
 */
package com.telnetro.instameet.app.comm;

import org.json.JSONArray;

final class MeetingStatusCallback
  implements com.koushikdutta.async.http.socketio.EventCallback
{
  final InstameetSioClientImpl client;

  MeetingStatusCallback(InstameetSioClientImpl client)
  {
    this.client = client;
  }

  @Override
  public final void onEvent(JSONArray data, com.koushikdutta.async.http.socketio.Acknowledge acknowledge)
  {
    this.client.handler.obtainMessage(11, InstameetSioClientImpl.firstObject(data)).sendToTarget();
  }
}

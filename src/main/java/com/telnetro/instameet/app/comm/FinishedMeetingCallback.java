/*
 * Relays a FinishedMeeting event's first JSON object to the client's main-looper handler as
 * message 13, which matches it by requestId to a pending FinishListener.
 */
package com.telnetro.instameet.app.comm;

import org.json.JSONArray;

final class FinishedMeetingCallback
  implements com.koushikdutta.async.http.socketio.EventCallback
{
  final InstameetSioClientImpl client;

  FinishedMeetingCallback(InstameetSioClientImpl client)
  {
    this.client = client;
  }

  @Override
  public final void onEvent(JSONArray data, com.koushikdutta.async.http.socketio.Acknowledge acknowledge)
  {
    this.client.handler.obtainMessage(13, InstameetSioClientImpl.firstObject(data)).sendToTarget();
  }
}

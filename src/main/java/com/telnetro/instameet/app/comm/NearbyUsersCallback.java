/*
 * Relays a GotNearbyUsers event's first JSON object to the client's main-looper handler as message
 * 12, which gives the parsed users to the UsersListener matched by requestId.
 */
package com.telnetro.instameet.app.comm;

import org.json.JSONArray;

final class NearbyUsersCallback
  implements com.koushikdutta.async.http.socketio.EventCallback
{
  final InstameetSioClientImpl client;

  NearbyUsersCallback(InstameetSioClientImpl client)
  {
    this.client = client;
  }

  @Override
  public final void onEvent(JSONArray data, com.koushikdutta.async.http.socketio.Acknowledge acknowledge)
  {
    this.client.handler.obtainMessage(12, InstameetSioClientImpl.firstObject(data)).sendToTarget();
  }
}

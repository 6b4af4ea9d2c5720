package com.telnetro.instameet.app.comm;

import org.json.JSONArray;

/**
 * Posts the first object of a GotNearbyUsers event to the main thread as message 12.
 */
final class NearbyUsersCallback
  implements com.koushikdutta.async.http.socketio.EventCallback
{
  final InstameetSioClientImpl client;

  NearbyUsersCallback(InstameetSioClientImpl paramInstameetSioClientImpl)
  {
    this.client = paramInstameetSioClientImpl;
  }

  @Override
  public final void onEvent(JSONArray paramJSONArray, com.koushikdutta.async.http.socketio.Acknowledge paramAcknowledge)
  {
    this.client.handler.obtainMessage(12, InstameetSioClientImpl.firstObject(paramJSONArray)).sendToTarget();
  }
}

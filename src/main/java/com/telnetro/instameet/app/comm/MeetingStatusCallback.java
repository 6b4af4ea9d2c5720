package com.telnetro.instameet.app.comm;

import org.json.JSONArray;

/**
 * Posts the first object of a GotMeetingStatus event to the main thread as message 11.
 */
final class MeetingStatusCallback
  implements com.a.a.c.d.e
{
  final InstameetSioClientImpl client;

  MeetingStatusCallback(InstameetSioClientImpl paramInstameetSioClientImpl)
  {
    this.client = paramInstameetSioClientImpl;
  }

  @Override
  public final void a(JSONArray paramJSONArray)
  {
    this.client.handler.obtainMessage(11, InstameetSioClientImpl.firstObject(paramJSONArray)).sendToTarget();
  }
}

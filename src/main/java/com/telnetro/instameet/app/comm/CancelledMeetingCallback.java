package com.telnetro.instameet.app.comm;

import org.json.JSONArray;

/**
 * Posts the first object of a CancelledMeeting event to the main thread as message 10.
 */
final class CancelledMeetingCallback
  implements com.a.a.c.d.e
{
  final InstameetSioClientImpl client;

  CancelledMeetingCallback(InstameetSioClientImpl paramInstameetSioClientImpl)
  {
    this.client = paramInstameetSioClientImpl;
  }

  @Override
  public final void a(JSONArray paramJSONArray)
  {
    this.client.handler.obtainMessage(10, InstameetSioClientImpl.firstObject(paramJSONArray)).sendToTarget();
  }
}

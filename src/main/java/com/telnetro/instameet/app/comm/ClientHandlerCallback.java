/*
 * Routes every message posted to the client's main-looper handler into the client's handleMessage,
 * which returns false for codes it does not handle.
 */
package com.telnetro.instameet.app.comm;

import android.os.Handler;
import android.os.Message;

final class ClientHandlerCallback
  implements Handler.Callback
{
  final InstameetSioClientImpl client;

  ClientHandlerCallback(InstameetSioClientImpl client)
  {
    this.client = client;
  }

  @Override
  public final boolean handleMessage(Message message)
  {
    return this.client.handleMessage(message);
  }
}

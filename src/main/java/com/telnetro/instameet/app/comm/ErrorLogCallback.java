/*
 * Logs socket.io errors as warnings under the client's log tag; onError changes no client state
 * and notifies no listener.
 */
package com.telnetro.instameet.app.comm;

import android.util.Log;

final class ErrorLogCallback
  implements com.koushikdutta.async.http.socketio.ErrorCallback
{
  final InstameetSioClientImpl client;

  ErrorLogCallback(InstameetSioClientImpl client)
  {
    this.client = client;
  }

  @Override
  public final void onError(String error)
  {
    Log.w("InstameetSioClient", "onError: " + error);
  }
}

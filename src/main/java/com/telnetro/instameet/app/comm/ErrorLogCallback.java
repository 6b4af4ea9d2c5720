package com.telnetro.instameet.app.comm;

import android.util.Log;

/**
 * Only logs the error text. It changes no connection state and notifies no listener.
 */
final class ErrorLogCallback
  implements com.koushikdutta.async.http.socketio.ErrorCallback
{
  final InstameetSioClientImpl client;

  ErrorLogCallback(InstameetSioClientImpl paramInstameetSioClientImpl)
  {
    this.client = paramInstameetSioClientImpl;
  }

  @Override
  public final void onError(String paramString)
  {
    Log.w("InstameetSioClient", "onError: " + paramString);
  }
}

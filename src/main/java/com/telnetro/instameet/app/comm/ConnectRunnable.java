/*
 * Wraps one SocketIOClient.connect call as a Runnable so it can be posted to the library's own
 * thread. The client passed in is the library's connect callback and receives the outcome.
 */
package com.telnetro.instameet.app.comm;

import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.socketio.SocketIOClient;

/**
 * Starts the client's connect on the library's own thread: from another thread, a handshake that
 * is done before the library chains the websocket to it goes on on the calling thread, and the
 * socket's first packet, the one that completes the connect, can come before anything listens for it.
 */
final class ConnectRunnable
  implements Runnable
{
  final InstameetSioClientImpl client;
  final AsyncHttpClient asyncClient;
  final String endpoint;

  ConnectRunnable(InstameetSioClientImpl client, AsyncHttpClient asyncClient, String endpoint)
  {
    this.client = client;
    this.asyncClient = asyncClient;
    this.endpoint = endpoint;
  }

  @Override
  public final void run()
  {
    // The returned future is dropped, so the outcome reaches the client only through its callback;
    // each run starts a new connection attempt.
    SocketIOClient.connect(this.asyncClient, this.endpoint, this.client);
  }
}

/*
 * Extended by CompletionListener and EmptyResultListener, so their implementers handle every
 * failure in this one method.
 */
package com.telnetro.instameet.app.comm;

/**
 * Failure callback shared by every client listener. The code is the server's "code" (0 when absent),
 * or -1 for a transport or parse failure.
 */
public interface ErrorListener {

    void onError(int code, String message);
}

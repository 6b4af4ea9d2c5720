/*
 * Volley JsonObjectRequest that sends a JSON body and logs the raw response text before the
 * standard JSON parsing. The URL, body and listeners go straight to JsonObjectRequest, which posts
 * when a body is given and parses the reply into a JSONObject for the listener.
 */
package com.telnetro.instameet.app.comm;

import android.util.Log;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

final class UsersRequest extends com.android.volley.toolbox.JsonObjectRequest {

    final InstameetWebClientImpl client;

    UsersRequest(
            InstameetWebClientImpl webClient
            , String url
            , JSONObject requestBody
            , com.android.volley.Response.Listener listener
            , com.android.volley.Response.ErrorListener errorListener
    ) {
        super(url, requestBody, listener, errorListener);
        client = webClient;
    }

    /**
     * Decodes the body only for debug logging; the result always comes from super.parseNetworkResponse, so an
     * unsupported charset just logs and parsing proceeds.
     */
    @Override
    protected final com.android.volley.Response<JSONObject> parseNetworkResponse(com.android.volley.NetworkResponse response) {
        try {
            String string = new String(
                response.data
                , com.android.volley.toolbox.HttpHeaderParser.parseCharset(response.headers)
            );
            // The whole body is logged at debug level on every response, so a long user list gives
            // an equally long log line.
            Log.d("InstameetWebClientImpl", "getInstameetUsers response: " + string);
        } catch (UnsupportedEncodingException e) {
            Log.e("InstameetWebClientImpl", "error getting users", e);
        }

        return super.parseNetworkResponse(response);
    }
}

package com.telnetro.instameet.app.comm;

import android.util.Log;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

final class UsersRequest extends com.android.a.a.m {

    final InstameetWebClientImpl client;

    UsersRequest(
            InstameetWebClientImpl webClient
            , String url
            , JSONObject requestBody
            , com.android.a.v listener
            , com.android.a.u errorListener
    ) {
        super(url, requestBody, listener, errorListener);
        client = webClient;
    }

    /**
     * Decodes the body only for debug logging; the result always comes from super.a, so an
     * unsupported charset just logs and parsing proceeds.
     */
    @Override
    protected final com.android.a.t<JSONObject> a(com.android.a.m response) {
        try {
            String string = new String(
                response.b
                , com.android.a.a.i.a(response.c)
            );
            Log.d("InstameetWebClientImpl", "getInstameetUsers response: " + string);
        } catch (UnsupportedEncodingException e) {
            Log.e("InstameetWebClientImpl", "error getting users", e);
        }

        return super.a(response);
    }
}

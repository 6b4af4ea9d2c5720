/*
 * Shared helpers for the server's JSON envelope. isSuccessResponse is true only when the status
 * field is exactly "success"; a missing status is logged and counts as failure.
 * handleErrorResponse forwards the envelope's code and message to onError, using 0 and an empty
 * string when those fields are absent.
 */
package com.telnetro.instameet.app.comm;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public final class NetUtils {

    public static void handleErrorResponse(JSONObject jsonResponse, ErrorListener callback) {
        int code = jsonResponse.optInt("code");
        String message = jsonResponse.optString("message");
        Log.w("NetUtils", "handling error response: " + jsonResponse);
        callback.onError(code, message);
    }

    public static boolean isSuccessResponse(JSONObject jsonResponse) {
        boolean result = false;
        try {
            result = "success".equals(jsonResponse.getString("status"));
        } catch (JSONException e) {
            logJsonException(e);
        }
        return result;
    }

    public static void logJsonException(JSONException e) {
        Log.e("NetUtils", e.getMessage(), e);
    }
}

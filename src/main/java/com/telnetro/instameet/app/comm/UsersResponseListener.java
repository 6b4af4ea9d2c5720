/*
 * Turns a meeting-creation JSON response into a meeting key and a map from invited email to user
 * email for the CreateMeetingCallback. On a success status it reads data.meetingKey and
 * data.instameetUsers. A missing data object is logged and reported as code -1, and a non-success
 * status goes through NetUtils.handleErrorResponse.
 */
package com.telnetro.instameet.app.comm;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

final class UsersResponseListener implements com.android.volley.Response.Listener {

    final InstameetWebClientImpl client;
    final CreateMeetingCallback callback;

    UsersResponseListener(InstameetWebClientImpl webClient, CreateMeetingCallback webCallback) {
        client = webClient;
        callback = webCallback;
    }

    @Override
    public final void onResponse(Object response) {
        JSONObject obj = (JSONObject) response;
        if (NetUtils.isSuccessResponse(obj)) {
            JSONObject data = obj.optJSONObject("data");
            if (data != null) {
                // optString gives an empty string when meetingKey is absent, and that empty key is
                // still passed on as a created meeting.
                String meetingKey = data.optString("meetingKey");
                JSONArray users = data.optJSONArray("instameetUsers");
                // A missing user array gives length 0, so the callback still fires, with an empty
                // map.
                int length = users == null ? 0 : users.length();
                // maps invited email to user email
                android.support.v4.util.SimpleArrayMap<String, String> emails = new android.support.v4.util.SimpleArrayMap<>(length);
                for (int index = 0; index < length; index++) {
                    JSONObject user = users.optJSONObject(index);
                    String userEmail = user.optString("user_email");
                    String invitedEmail = user.optString("invited_email");
                    Log.d("WebClient", "jsonUsersArrayToStringSet.userEmail: " + userEmail + ", invitedEmail: " + invitedEmail);
                    // A repeated invited email overwrites the earlier entry, so the last user
                    // listed wins; missing fields are stored as empty strings.
                    emails.put(invitedEmail, userEmail);
                }
                callback.onMeetingCreated(meetingKey, emails);
            }
            else {
                Log.w("InstameetWebClientImpl", "error in json response, data missing. Response: " + obj);
                callback.onError(-1, null);
            }
        }
        else {
            NetUtils.handleErrorResponse(obj, callback);
        }
    }
}

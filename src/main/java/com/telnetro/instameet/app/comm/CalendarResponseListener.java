/*
 * Turns a Volley JSON response into a list of busy calendar blocks for a CalendarBlockListener. A
 * success status leads to parsing data.calendarData, an object whose values are arrays of entries,
 * each with a date string and a duration in minutes. Each entry becomes one block with start and
 * end in epoch milliseconds. A non-success status goes through NetUtils.handleErrorResponse. A
 * missing data object, or a JSON or date parse failure, is reported as error code -1.
 */
package com.telnetro.instameet.app.comm;

import android.util.Log;

import com.telnetro.instameet.app.InstameetActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class CalendarResponseListener implements com.android.volley.Response.Listener {

    final InstameetWebClientImpl client;
    final CalendarBlockListener listener;

    CalendarResponseListener(InstameetWebClientImpl webClient, CalendarBlockListener webListener) {
        client = webClient;
        listener = webListener;
    }

    @Override
    public final void onResponse(Object response) {
        JSONObject obj = (JSONObject) response;
        if (NetUtils.isSuccessResponse(obj)) {
            try {
                JSONObject data = obj.optJSONObject("data");
                if (data != null) {
                    ArrayList<InstameetActivity.CalendarBlock> blocks = new ArrayList<>();
                    // The pattern is parsed in UTC whatever the device zone is, and a date in any
                    // other layout throws ParseException, which drops the whole list.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                    format.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Object calendarData = data.opt("calendarData");
                    JSONObject calendars;
                    // A missing or non-object calendarData becomes an empty object, so the
                    // listener gets an empty list instead of an error.
                    if (calendarData instanceof JSONObject) {
                        calendars = (JSONObject) calendarData;
                    }
                    else {
                        calendars = new JSONObject();
                    }
                    Iterator keys = calendars.keys();
                    while (keys.hasNext()) {
                        JSONArray entries = (JSONArray) calendars.get((String) keys.next());
                        int length = entries.length();
                        for (int index = 0; index < length; index++) {
                            JSONObject entry = entries.getJSONObject(index);
                            long start = format.parse(entry.getString("date")).getTime();
                            // duration is given in minutes
                            long end = Integer.parseInt(entry.getString("duration")) * 60000L + start;
                            blocks.add(new InstameetActivity.CalendarBlock(start, end));
                        }
                    }
                    // Blocks from every key go into one list, ordered by key iteration and then by
                    // array position.
                    listener.onBlocksLoaded(blocks);
                }
                else {
                    listener.onError(-1, null);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                listener.onError(-1, e.getMessage());
            } catch (ParseException e) {
                Log.e("InstameetWebClient", e.getMessage(), e);
                listener.onError(-1, e.getMessage());
            }
        }
        else {
            NetUtils.handleErrorResponse(obj, listener);
        }
    }
}

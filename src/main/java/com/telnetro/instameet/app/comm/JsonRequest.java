/*
 * Volley request that parses its response body as one JSON object and delivers it to a listener.
 * It uses Volley's Request constructor that takes only a URL and an error listener. The map given
 * as headers is returned from getParams, so it becomes the request parameters that Volley's
 * default getBody encodes. getPostBody returns those same bytes. Parse failures are turned into
 * Volley errors, which go to the error listener.
 */
package com.telnetro.instameet.app.comm;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class JsonRequest extends com.android.volley.Request {

    private com.android.volley.Response.Listener<JSONObject> listener;
    private Map<String, String> headers;

    @Override
    protected final void deliverResponse(Object response) {
        JSONObject json = (JSONObject) response;
        // With a null listener the parsed object is dropped without any error.
        if (listener != null) {
            listener.onResponse(json);
        }
    }

    public JsonRequest(
            String url
            , Map<String, String> headers
            , com.android.volley.Response.Listener<JSONObject> listener
            , com.android.volley.Response.ErrorListener errorListener
    ) {
        // This constructor takes no HTTP method, so Volley chooses GET or POST depending on
        // whether getPostBody returns a body.
        super(url, errorListener);
        this.listener = listener;
        this.headers = headers;
    }

    @Override
    protected final Map<String, String> getParams() {
        return headers;
    }

    /**
     * The body is whatever getBody() returns; getParams() hands back the constructor's header map as given,
     * possibly null.
     */
    @Override
    public final byte[] getPostBody() throws com.android.volley.AuthFailureError {
        return getBody();
    }

    /**
     * Decodes with the charset from parseCharset and parses one JSON object; an unsupported charset or
     * malformed JSON becomes a result wrapping ParseError.
     */
    @Override
    protected final com.android.volley.Response<JSONObject> parseNetworkResponse(com.android.volley.NetworkResponse response) {
        com.android.volley.Response<JSONObject> result;
        try {
            // The charset comes from the Content-Type header, and parseCharset falls back to
            // Volley's default when none is named.
            String json = new String(
                    response.data
                    , com.android.volley.toolbox.HttpHeaderParser.parseCharset(response.headers));
            // parseCacheHeaders attaches cache metadata taken from the response headers, so
            // Volley's cache can store the result.
            result = com.android.volley.Response.success(
                    new JSONObject(json),
                    com.android.volley.toolbox.HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = com.android.volley.Response.error(new com.android.volley.ParseError(e));
        } catch (JSONException je) {
            result = com.android.volley.Response.error(new com.android.volley.ParseError(je));
        }
        return result;
    }
}

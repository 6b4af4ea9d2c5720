package com.telnetro.instameet.app.comm;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class JsonRequest extends com.android.a.p {

    private com.android.a.v<JSONObject> listener;
    private Map<String, String> headers;

    @Override
    protected final void a(Object response) {
        JSONObject json = (JSONObject) response;
        // The listener may be null, in which case the parsed response is dropped.
        if (listener != null) {
            listener.a(json);
        }
    }

    public JsonRequest(
            String url
            , Map<String, String> headers
            , com.android.a.v<JSONObject> listener
            , com.android.a.u errorListener
    ) {
        super(url, errorListener);
        this.listener = listener;
        this.headers = headers;
    }

    @Override
    protected final Map<String, String> d() {
        return headers;
    }

    /**
     * The body is whatever f() returns; d() hands back the constructor's header map as given,
     * possibly null.
     */
    @Override
    public final byte[] c() {
        return f();
    }

    /**
     * Decodes with the charset from i.a and parses one JSON object; an unsupported charset or
     * malformed JSON becomes a result wrapping o.
     */
    @Override
    protected final com.android.a.t<JSONObject> a(com.android.a.m response) {
        com.android.a.t<JSONObject> result;
        try {
            String json = new String(
                    response.b
                    , com.android.a.a.i.a(response.c));
            result = com.android.a.t.a(
                    new JSONObject(json),
                    com.android.a.a.i.a(response));
        } catch (UnsupportedEncodingException e) {
            result = com.android.a.t.a(new com.android.a.o(e));
        } catch (JSONException je) {
            result = com.android.a.t.a(new com.android.a.o(je));
        }
        return result;
    }
}

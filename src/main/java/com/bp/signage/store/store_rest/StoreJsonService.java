/*
 * Volley request that sends a caller-built JSON string as the body and returns the reply body as a
 * String. The superclass JsonRequest carries the body and its content type. This class decodes the
 * reply with the charset its headers name, also stores the cache entry under the tag, and forwards
 * delivery to the listeners it was given, which StoreCall supplies as itself.
 */
package com.bp.signage.store.store_rest;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.bp.signage.rest.AppController;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;

public class StoreJsonService extends JsonRequest<String> {

    HttpEntity entity;
    private Response.Listener<String> listener;
    private Map<String, String> params;
    private Response.ErrorListener errorListener;
    private Context cont;
    String TAG;
    private Map<String, String> header;
    /**
     * Filled with the decoded reply body in parseNetworkResponse, not with the request body passed
     * to the constructor.
     */
    String jsonString;

    public StoreJsonService(int method, String url, HashMap<String, String> headers, String jsonString, Response.Listener<String> listener, Response.ErrorListener errorListener,
                            String tag, Context context) {
        super(method, url, jsonString, listener, errorListener);
        this.listener = listener;
        this.errorListener = errorListener;
        this.header = headers;
        this.TAG = tag;
        this.cont = context;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {

            // HttpHeaderParser.parseCharset falls back to ISO-8859-1 when the Content-Type header
            // names no charset.
            jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
            // entry is null when the reply's cache headers forbid caching, and then nothing is
            // stored under TAG.
            if (TAG != null && entry != null) // do caching, unless Tag == null
            {
                AppController.getInstance().getRequestQueue().getCache().put(TAG, entry);
            }
            return Response.success(jsonString, entry);

        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public java.util.Map<String, String> getHeaders() throws AuthFailureError {

        // The JSON Content-Type is added only when the caller passed no headers; a caller's map is
        // returned as it is.
        if (header == null) {
            header = new HashMap<String, String>();
            header.put("Content-Type", "application/json");
        }
        return this.header;
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }

    @Override
    public void deliverError(VolleyError error) {
        errorListener.onErrorResponse(error);
    }
}

/*
 * Volley hands the raw reply bytes to parseNetworkResponse on its network thread, which turns them
 * into a String and a cache entry; deliverResponse and deliverError then pass the outcome to the
 * two listeners given to the constructor. Headers and params are taken as given, with a null
 * header map falling back to Volley's defaults.
 */
package com.bp.signage.store.store_rest;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.bp.signage.rest.AppController;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Volley request that sends form params with the given headers and returns the raw response
 * text. The response is also stored in the shared cache under TAG.
 */
public class StoreCustomRequest extends Request<String> {

    private Response.Listener<String> listener;
    private Response.ErrorListener errorListener;
    private Map<String, String> params;
    private Map<String, String> header;
    private Context cont;
    /**
     * Cache key for the reply; null turns off the extra cache write.
     */
    String TAG;

    public StoreCustomRequest(int method, String url, HashMap<String, String> headers, HashMap<String, String> params,
                              Response.Listener<String> listener, Response.ErrorListener errorListener,
                              String tag, Context context) {
        super(method, url, errorListener);
        this.listener = listener;
        this.errorListener = errorListener;
        this.header = headers;
        this.params = params;
        this.TAG = tag;
        this.cont = context;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // For POST or PUT, Volley form-encodes this map into the request body.
        return params;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A null map means the base Request headers are sent instead.
        if (header == null) {
            return super.getHeaders();
        }
        return header;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the reply's Content-Type header, with HttpHeaderParser's
            // default when it names none.
            String responseString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
            // The entry goes in under TAG, not the URL, so a lookup by that tag finds the last
            // reply.
            if (TAG != null && entry != null) // do caching, unless Tag == null
            {
                AppController.getInstance().getRequestQueue().getCache().put(TAG, entry);
            }
            return Response.success(responseString, entry);
        } catch (UnsupportedEncodingException e) {
            // An unknown charset becomes a ParseError, which reaches errorListener through
            // deliverError.
            return Response.error(new ParseError(e));
        }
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

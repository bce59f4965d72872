/*
 * Builds a Volley request whose body is either the encoded form params or, when a multipart
 * HttpEntity is given, that entity's bytes with its content type. Headers come from the supplied
 * map, or from Volley's defaults when none was passed. The response is decoded with the charset
 * named in its headers, parsed into a JSONObject and handed to the listener. When a tag was given
 * and the response yields cache headers, the cache entry is also stored under that tag in the
 * shared queue's cache. Charset or JSON failures come back as a ParseError.
 */
package com.bp.signage.rest;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volley request that sends form params, optional headers or a multipart entity, and parses the
 * response into a JSONObject. The response is also stored in the shared cache under TAG.
 */
public class CustomRequest extends Request<JSONObject> {

	HttpEntity entity;
	private Response.Listener<JSONObject> listener;
	private Map<String, String> params;
	private Map<String, String> header;
	private Context cont;
	/**
	 * Used as the cache key for the response; null turns that caching off.
	 */
	String TAG;

	public CustomRequest(int method, String url, HashMap<String, String> headers,
			HashMap<String, String> params, Response.Listener<JSONObject> reponseListener,
			Response.ErrorListener errorListener, String tag, Context context) {
		super(method, url, errorListener);
		this.listener = reponseListener;
		this.params = params;
		this.header = headers;
		this.TAG = tag;
		this.cont = context;
	}

	/**
	 * No headers map, so header stays null and Volley's default headers are used.
	 */
	public CustomRequest(int method, String url, HashMap<String, String> params,
			Response.Listener<JSONObject> reponseListener,
			Response.ErrorListener errorListener, String tag, Context context) {
		super(method, url, errorListener);
		this.listener = reponseListener;
		this.params = params;
		this.TAG = tag;
		this.cont = context;
	}

	/**
	 * Leaves header null as well; the entity, when not null, replaces the form params as the body.
	 */
	public CustomRequest(int method, String url, HashMap<String, String> params,
			Response.Listener<JSONObject> reponseListener,
			Response.ErrorListener errorListener, String tag, HttpEntity entity, Context context) {
		super(method, url, errorListener);
		this.listener = reponseListener;
		this.params = params;
		this.TAG = tag;
		this.entity = entity;
		this.cont = context;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// When this is null or empty, Volley's default body is null, so no form body is sent.
		return params;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		if (header == null) {
			return super.getHeaders();
		}
		return header;
	}

	/**
	 * With a multipart entity the body is the entity's bytes, otherwise the encoded form params.
	 */
	@Override
	public String getBodyContentType() {
		// An entity without a content type falls back to Volley's form content type.
		if (entity != null && entity.getContentType() != null) {
			return entity.getContentType().getValue();
		}
		return super.getBodyContentType();
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		if (entity != null) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			try {
				entity.writeTo(bos);
			} catch (IOException e) {
				e.printStackTrace();
				// getBody may throw only AuthFailureError, so the write failure is wrapped in one
				// and the request fails instead of sending an empty body.
				throw new AuthFailureError("Unable to write multipart body", e);
			}
			return bos.toByteArray();
		}
		return super.getBody();
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			String jsonString = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			// Volley returns null here when the response headers forbid caching, for example
			// no-store; nothing is cached then.
			Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
			if (TAG != null && entry != null) // do caching, unless Tag == null
			{
				// The key is the tag, not the URL, so two requests with the same tag overwrite
				// each other's cached entry.
				AppController.getInstance().getRequestQueue().getCache().put(TAG, entry);
			}
			// A body that is not a JSON object, such as an array or plain text, ends in the
			// JSONException branch.
			return Response.success(new JSONObject(jsonString), entry);
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JSONException je) {
			return Response.error(new ParseError(je));
		}
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		// Volley calls this on the main thread; the listener is not null-checked, so every
		// constructor call must pass one.
		listener.onResponse(response);
	}
}

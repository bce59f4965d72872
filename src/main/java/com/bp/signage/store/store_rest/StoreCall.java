/*
 * Wraps a Volley request for the store screens and acts as its own success and error listener.
 * Each sending constructor checks connectivity, copies its arguments into fields, then calls one
 * of three private builders. makeHeaderCall sends form params through StoreCustomRequest,
 * makeJsonHeaderCall sends a raw JSON string through StoreJsonService, and makeSyncHeaderCall
 * sends form params with no progress dialog. The request is tagged and queued on the AppController
 * queue from inside the constructor, so it is in flight as soon as the object exists. When Volley
 * answers, onResponse or onErrorResponse closes the dialog if one exists and hands the body and
 * fromCalling to the AsyncTaskCompleteListener.
 */
package com.bp.signage.store.store_rest;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bp.signage.R;
import com.bp.signage.rest.AppController;
import com.bp.signage.rest.listener.AsyncTaskCompleteListener;
import com.bp.signage.util.CommonUtil;

import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.json.JSONException;

public class StoreCall implements Response.Listener<String>,
		Response.ErrorListener {

	String TAG;
	AsyncTaskCompleteListener<String> listener;
	/**
	 * Caller-chosen id passed back unchanged with every result, so a single listener can tell
	 * which call a reply belongs to.
	 */
	int fromCalling;
	String SERVICE_URL;
	String GET_URL;
	Context context;
	Dialog pDialog;
	int method;
	/**
	 * Decides only whether the progress dialog is shown; builders that make a dialog build it
	 * either way.
	 */
	boolean isLoading = true;
	HttpEntity multiEntity;
	HashMap<String, String> params;
	/**
	 * 1000 * 1000 = 1,000,000 ms, the same value written as a literal in each DefaultRetryPolicy
	 * below.
	 */
	final int MY_SOCKET_TIMEOUT_MS = 1000 * 1000;
	/**
	 * Text put on the dialog's progress_text view; constructors that take no message keep this
	 * default.
	 */
	private String message = "Please wait...";

    public StoreCall(Context context) {
        // With no network the constructor returns at once, so no request is queued and the
        // listener is never called.
        if (!CommonUtil.isNetworkConnected(context)) {
            return;
        }
    }

    /**
     * Sets up a POST call without sending it.
     */
    public StoreCall(String message, String LOGIN_SERVICE, Context context,
                     HashMap<String, String> params, String tag,
                     AsyncTaskCompleteListener<String> listener, int fromCalling,
                     boolean isLoading) {

        // Same offline rule as the other constructors: with no network every field keeps its
        // default value.
        if (!CommonUtil.isNetworkConnected(context)) {
            return;

        }
        this.SERVICE_URL = LOGIN_SERVICE;
        this.method = Request.Method.POST;
        this.context = context;
        this.params = params;
        this.TAG = tag;
        this.listener = listener;
        this.fromCalling = fromCalling;
        this.isLoading = isLoading;
        this.message = message;

    }

    /**
     * GET with headers: the params map is still handed to StoreCustomRequest, and isLoading
     * decides whether the dialog appears.
     */
    public StoreCall(String SERVICE_URL, Context context, HashMap<String, String> params, AsyncTaskCompleteListener<String> listener,
                     int fromCalling,
                     boolean isLoading, HashMap<String, String> headers) {

        if (!CommonUtil.isNetworkConnected(context)) {
            return;

        }
        this.SERVICE_URL = SERVICE_URL;
        this.method = Request.Method.GET;
        this.context = context;
        this.params = params;
        this.TAG = TAG;
        this.listener = listener;
        this.fromCalling = fromCalling;
        this.isLoading = isLoading;
        makeHeaderCall(isLoading, headers);
    }

    public StoreCall(String SERVICE_URL, Context context, HashMap<String, String> params, AsyncTaskCompleteListener<String> listener, int fromCalling,
                     boolean isLoading, HashMap<String, String> headers, String message) {

        if (!CommonUtil.isNetworkConnected(context)) {
            return;

        }
        this.message = message;
        this.SERVICE_URL = SERVICE_URL;
        this.method = Request.Method.POST;
        this.context = context;
        this.params = params;
        this.TAG = TAG;
        this.listener = listener;
        this.fromCalling = fromCalling;
        this.isLoading = isLoading;
        makeHeaderCall(isLoading, headers);
    }

    /**
     * requestMode is one of Volley's Request.Method constants and takes the place of the fixed GET
     * or POST used by the other constructors.
     */
    public StoreCall(String SERVICE_URL, Context context, HashMap<String, String> params, AsyncTaskCompleteListener<String> listener, int fromCalling,
                     boolean isLoading, HashMap<String, String> headers, String message, int requestMode) {

        if (!CommonUtil.isNetworkConnected(context)) {
            return;

        }
        this.message = message;
        this.SERVICE_URL = SERVICE_URL;
        this.method = requestMode;
        this.context = context;
        this.params = params;
        this.TAG = TAG;
        this.listener = listener;
        this.fromCalling = fromCalling;
        this.isLoading = isLoading;
        makeHeaderCall(isLoading, headers);
    }


    /**
     * Sends through makeSyncHeaderCall, which builds no progress dialog, so no isLoading argument
     * is taken here.
     */
    public StoreCall(String SERVICE_URL, Context context, HashMap<String, String> params, AsyncTaskCompleteListener<String> listener,
                     int fromCalling, HashMap<String, String> headers, String message, int requestMode) {

        if (!CommonUtil.isNetworkConnected(context)) {
            return;

        }
        this.message = message;
        this.SERVICE_URL = SERVICE_URL;
        this.method = requestMode;
        this.context = context;
        this.params = params;
        this.TAG = TAG;
        this.listener = listener;
        this.fromCalling = fromCalling;
        makeSyncHeaderCall(isLoading, headers);
    }

    /**
     * JSON variant: the body is jsonString exactly as given, and the params field is not set by
     * this constructor.
     */
    public StoreCall(String SERVICE_URL, Context context, String jsonString, AsyncTaskCompleteListener<String> listener,
                     int fromCalling, boolean isLoading, HashMap<String, String> headers) {

        if (!CommonUtil.isNetworkConnected(context)) {
            return;

        }
        this.SERVICE_URL = SERVICE_URL;
        this.method = Request.Method.POST;
        this.context = context;
        this.TAG = TAG;
        this.listener = listener;
        this.fromCalling = fromCalling;
        this.isLoading = isLoading;
        makeJsonHeaderCall(isLoading, headers, jsonString);
    }

    /**
     * Same as the JSON constructor above, but the HTTP method comes from requestMode instead of
     * being fixed to POST.
     */
    public StoreCall(String SERVICE_URL, Context context, String jsonString, AsyncTaskCompleteListener<String> listener,
                     int fromCalling, boolean isLoading, HashMap<String, String> headers, int requestMode) {

        if (!CommonUtil.isNetworkConnected(context)) {
            return;

        }
        this.SERVICE_URL = SERVICE_URL;
        this.method = requestMode;
        this.context = context;
        this.TAG = TAG;
        this.listener = listener;
        this.fromCalling = fromCalling;
        this.isLoading = isLoading;
        makeJsonHeaderCall(isLoading, headers, jsonString);
    }

    /**
     * No dialog is built on this path, so pDialog stays null and the null checks in both callbacks
     * are what let them run.
     */
    private void makeSyncHeaderCall(boolean syncRequest, HashMap<String, String> headers) {

        StoreCustomRequest customRequest = new StoreCustomRequest(method,
                SERVICE_URL, headers, params, this, this,
                TAG, context);
        // Volley waits 1,000,000 ms (about 16.7 minutes) for the first attempt and retries once;
        // with DEFAULT_BACKOFF_MULT of 1 the timeout grows by its own size, so the retry waits
        // 2,000,000 ms.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(
                1000000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        customRequest.setRetryPolicy(retryPolicy);
        AppController.getInstance().addToRequestQueue(customRequest, TAG);
    }

    private void makeJsonHeaderCall(boolean syncRequest, HashMap<String, String> headers, String jsonString) {
        // Dialog.show() needs a window token, so when syncRequest is true the context has to be an
        // Activity rather than the application context.
        pDialog = new Dialog(context, android.R.style.Theme_Holo_Light_Dialog);
        pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pDialog.setContentView(R.layout.progress_dialog_layout);
        TextView textView = pDialog.findViewById(R.id.progress_text);
        textView.setText(message);
        pDialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        // Not cancelable, so Back cannot close it; only onResponse or onErrorResponse dismisses
        // it.
        pDialog.setCancelable(false);
        if (syncRequest)
            pDialog.show();

        // Passes this as both listeners, so StoreJsonService's deliverResponse and deliverError
        // end up in onResponse and onErrorResponse here.
        StoreJsonService customRequest = new StoreJsonService(method, SERVICE_URL, headers, jsonString, this, this, TAG, context);
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(
                1000000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        customRequest.setRetryPolicy(retryPolicy);
        AppController.getInstance().addToRequestQueue(customRequest, TAG);
    }

    /**
     * Same dialog setup as makeJsonHeaderCall, but the body is the form params map sent through
     * StoreCustomRequest.
     */
    private void makeHeaderCall(boolean syncRequest, HashMap<String, String> headers) {
        pDialog = new Dialog(context, android.R.style.Theme_Holo_Light_Dialog);
        pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pDialog.setContentView(R.layout.progress_dialog_layout);
        TextView textView = pDialog.findViewById(R.id.progress_text);
        textView.setText(message);
        pDialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        pDialog.setCancelable(false);
        if (syncRequest)
            pDialog.show();



        StoreCustomRequest customRequest = new StoreCustomRequest(method, SERVICE_URL, headers, params, this, this, TAG, context);
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(
                1000000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        customRequest.setRetryPolicy(retryPolicy);
        // Replies from the auth-cookie endpoint are kept out of Volley's cache, so each call for
        // it goes to the server.
        if (SERVICE_URL.contains("api/user/generate_auth_cookie")) {
            customRequest.setShouldCache(false);
        }
        AppController.getInstance().addToRequestQueue(customRequest, TAG);
    }


    /**
     * Changes only the id delivered later; the constructor has already queued the request, so this
     * takes effect only if set before the reply arrives.
     */
    public void setFromCalling(int fromCalling) {
        this.fromCalling = fromCalling;
    }

    /**
     * Replaces who receives the result; as with setFromCalling, it matters only if called before
     * Volley delivers.
     */
    public void setAsyncTaskCompleteListener(
            AsyncTaskCompleteListener<String> listener) {

        this.listener = listener;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        if (pDialog != null) {
            pDialog.dismiss();
        }
        // Every error reaches the listener. Timeouts and connection failures have no
        // networkResponse, so the error's description is passed instead. The body is decoded with
        // the platform default charset.
        String errorS = (error.networkResponse != null && error.networkResponse.data != null)
                ? new String(error.networkResponse.data) : error.toString();
        // A JSONException thrown by the listener is printed and swallowed here, so it never
        // propagates back into Volley's delivery.
        try {
            listener.onTaskComplete(errorS, fromCalling);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Closes the dialog before the listener runs, so anything the listener opens next does not sit
     * behind the progress dialog.
     */
    @Override
    public void onResponse(String response) {
        if (pDialog != null) {
            pDialog.dismiss();
        }
        try {

            listener.onTaskComplete(response.toString(), fromCalling);
        } catch (JSONException e) {

            e.printStackTrace();
        }
    }
}

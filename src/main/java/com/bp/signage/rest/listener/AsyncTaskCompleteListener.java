package com.bp.signage.rest.listener;

import org.json.JSONException;

/**
 * Callback for a finished server call. taskCode is the request code the caller passed in, so one
 * listener can tell its calls apart.
 */
public interface AsyncTaskCompleteListener<T> {

	void onTaskComplete(T result, int taskCode) throws JSONException;
}

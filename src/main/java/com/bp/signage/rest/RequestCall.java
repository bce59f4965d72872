package com.bp.signage.rest;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.Window;
import android.widget.TextView;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bp.signage.R;
import com.bp.signage.rest.listener.AsyncTaskCompleteListener;
import com.bp.signage.util.CommonUtil;
import com.bp.signage.util.Constant;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used to request call asynchronous task by using Volley Library
 */

public class RequestCall implements Response.Listener<JSONObject>, Response.ErrorListener{

	Context context;
	String SERVICE_URL;
	HttpEntity multiEntity;
	private String message = "Please wait...";
	AsyncTaskCompleteListener<String> listener;
	int fromCalling, method;
	boolean isLoading = true;
	Dialog pDialog;
	HashMap<String, String> params;
	String TAG;
	final int MY_SOCKET_TIMEOUT_MS = 1000000;
	String GET_URL;

	/**
	 * This is common constructor class where required parameter are pass to
	 * check cache is present or not in memory
	 * 
	 * 
	 * @param method
	 *            if method is 0 for GET and 1 for POST
	 * @param mContext
	 *            This parameter is for context
	 * @param mParam
	 *            This parameter is for HashMapContains required parameter for
	 *            webservice
	 * @param mTag
	 *            This parameter is TAG
	 * @param listener
	 *            This parameter is for AsyncTaskCompleteListener
	 * @param fromCalling
	 *            This parameter is for to check caller of service
	 * @param isLoading
	 *            it checks wheather where is need to show loader or not
	 */

	public RequestCall(int method, Context mContext,
			HashMap<String, String> mParam, String mTag, AsyncTaskCompleteListener<String> listener,
			int fromCalling, boolean isLoading) {
		// check for internet connection
		if (!CommonUtil.isNetworkConnected(mContext))
			return;

		this.method = method;
		this.context = mContext;
		this.params = mParam;
		this.TAG = mTag;
		this.listener = listener;
		this.fromCalling = fromCalling;
		this.isLoading = isLoading;

		if (this.method == 0) {

			// Converting request parameter to http request format
			StringBuilder builder = new StringBuilder();
			for (Map.Entry<String, String> entry : mParam.entrySet()) {
				try {
					if (builder.length() > 0) {
						builder.append("&");
					}
					builder.append(entry.getKey()).append("=")
							.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// For GET method concatinate SERVICE_URL and HTTPs request params
			GET_URL = SERVICE_URL + "?" + builder.toString();
		} else {

			GET_URL = SERVICE_URL;
		}

		// Check for cache
		checkCache();
	}
	/**
	 * This is common constructor class where required parameter are pass to
	 * check cache is present or not in memory
	 * 
	 * 
	 * @param method
	 *            not used, the request is always made with GET
	 * @param url
	 *            This parameter is the request url
	 * @param mContext
	 *            This parameter is for context
	 * @param mParam
	 *            This parameter is for HashMapContains required parameter for
	 *            webservice
	 * @param listener
	 *            This parameter is for AsyncTaskCompleteListener
	 * @param fromCalling
	 *            This parameter is for to check caller of service
	 * @param isLoading
	 *            it checks wheather where is need to show loader or not
	 */
	
	public RequestCall(int method, String url, Context mContext,
			HashMap<String, String> mParam, AsyncTaskCompleteListener<String> listener,
			int fromCalling, boolean isLoading) {
		// check for internet connection
		if (!CommonUtil.isNetworkConnected(mContext))
			return;

		this.GET_URL = url;
		this.method = 0;
		this.context = mContext;
		this.params = mParam;
		this.TAG = TAG;
		this.listener = listener;
		this.fromCalling = fromCalling;
		this.isLoading = isLoading;

		// Check for cache
		checkCache();
	}
	
	
	/**
	 * This is common constructor class where required parameter are pass to
	 * check cache is present or not in memory
	 * 
	 * 
	 * @param method
	 *            not used, the request is always made with GET
	 * @param url
	 *            This parameter is the request url
	 * @param mContext
	 *            This parameter is for context
	 * @param mParam
	 *            This parameter is for HashMapContains required parameter for
	 *            webservice
	 * @param mTag
	 *            This parameter is TAG
	 * @param listener
	 *            This parameter is for AsyncTaskCompleteListener
	 * @param fromCalling
	 *            This parameter is for to check caller of service
	 * @param isLoading
	 *            it checks wheather where is need to show loader or not
	 */

	public RequestCall(int method,String url, Context mContext,
			HashMap<String, String> mParam, String mTag, AsyncTaskCompleteListener<String> listener,
			int fromCalling, boolean isLoading) {
		// check for internet connection
		if (!CommonUtil.isNetworkConnected(mContext))
			return;

		this.GET_URL=url;
		this.method = 0;
		this.context = mContext;
		this.params = mParam;
		this.TAG = mTag;
		this.listener = listener;
		this.fromCalling = fromCalling;
		this.isLoading = isLoading;
		
		HttpsTrustManager.allowAllSSL();

		// function to check for cache
		checkCache();

	}
	
	
	/**
	 * This constructor only checks the internet connection and sets up SSL
	 * handling
	 * 
	 * @param mContext
	 * 				This parameter is for context
	 * 
	 */
	public RequestCall(Context mContext) {

		// check for internet connection
		if (!CommonUtil.isNetworkConnected(mContext))
			return;
		
		HttpsTrustManager.allowAllSSL();

	}
	
	/**
	 * This constructor makes a GET call with additional header parameters
	 * 
	 * 
	 * @param mUrl
	 *            This parameter is SERVICE url
	 * @param mContext
	 *            This parameter is for context
	 * @param mParam
	 *            This parameter is for HashMapContains required parameter for
	 *            webservice
	 * @param listener
	 *            This parameter is for AsyncTaskCompleteListener
	 * @param fromCalling
	 *            This parameter is for to check caller of service
	 * @param isLoading
	 *            it checks wheather where is need to show loader or not
	 * @param mHeaderParam
	 *            API header parameters
	 */
	public RequestCall(String mUrl, Context mContext,
			HashMap<String, String> mParam, AsyncTaskCompleteListener<String> listener,
			int fromCalling, boolean isLoading, HashMap<String, String> mHeaderParam) {

		// check for internet connection
		if (!CommonUtil.isNetworkConnected(mContext))
			return;

		this.SERVICE_URL = mUrl;
		this.method = 0;
		this.context = mContext;
		this.params = mParam;
		this.TAG = TAG;
		this.listener = listener;
		this.fromCalling = fromCalling;
		this.isLoading = isLoading;

		HttpsTrustManager.allowAllSSL();

		// Make the call with header parameters
		makeHeaderCall(isLoading, mHeaderParam);
	}
	
	private void makeHeaderCall(boolean loading, HashMap<String, String> headerParam) {

		pDialog = new Dialog(context, android.R.style.Theme_Holo_Light_Dialog);
		pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pDialog.setContentView(R.layout.progress_dialog_layout);
		TextView progress_text = (TextView) pDialog
				.findViewById(R.id.progress_text);
		progress_text.setText(message);
		pDialog.getWindow()
				.setBackgroundDrawableResource(android.R.color.transparent);
		pDialog.setCancelable(false);
		if (loading) {

			pDialog.show();
		}

		CustomRequest strReq;
		if (method == Request.Method.GET) {
			strReq = new CustomRequest(this.method, this.SERVICE_URL,headerParam,
					this.params, this, this, this.TAG,context);
		} else {
			if (multiEntity == null)
				strReq = new CustomRequest(this.method, this.SERVICE_URL,
						this.params, this, this, this.TAG,context);
			else {
				strReq = new CustomRequest(this.method, this.SERVICE_URL,
						this.params, this, this, this.TAG,multiEntity,context);
			}
		}
		strReq.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

		// Adding a request to global Volley Queue object
		AppController.getInstance().addToRequestQueue(strReq, this.TAG);
	}

	
	/**
	 * This is common constructor class where required parameter are pass to
	 * upload file on server
	 * 
	 * 
	 * @param mUrl
	 *            This parameter is SERVICE url
	 * @param mContext
	 *            This parameter is for context
	 * @param mParam
	 *            This parameter is for HashMapContains required parameter for
	 *            webservice
	 * @param mTag
	 *            This parameter is TAG
	 * @param listener
	 *            This parameter is for AsyncTaskCompleteListener
	 * @param fromCalling
	 *            This parameter is for to check caller of service
	 * @param multiEntity
	 *            This parameter is for MultipartEntity
	 */

	public RequestCall(String mUrl, Context mContext,
			HashMap<String, String> mParam, String mTag, AsyncTaskCompleteListener<String> listener,
			int fromCalling, HttpEntity multiEntity) {

		// check for internet connection
		if (!CommonUtil.isNetworkConnected(mContext))
			return;

		this.SERVICE_URL = mUrl;
		this.method = 1;
		this.context = mContext;
		this.params = mParam;
		this.TAG = mTag;
		this.listener = listener;
		this.fromCalling = fromCalling;
		this.multiEntity = multiEntity;
		
		HttpsTrustManager.allowAllSSL();

		new UploadMultipart().execute();

	}

	
	

	/**
	 * This is common constructor class where required parameter are pass to
	 * upload file on server
	 * 
	 * 
	 * @param mUrl
	 *            This parameter is SERVICE url
	 * @param mContext
	 *            This parameter is for context
	 * @param mParam
	 *            This parameter is for HashMapContains required parameter for
	 *            webservice
	 * @param mTag
	 *            This parameter is TAG
	 * @param listener
	 *            This parameter is for AsyncTaskCompleteListener
	 * @param fromCalling
	 *            This parameter is for to check caller of service
	 * @param multiEntity
	 *            This parameter is for MultipartEntity
	 *@param isLoading
	 *            it checks wheather where is need to show loader or not                         
	 */

	public RequestCall(String mUrl, Context mContext,
			HashMap<String, String> mParam, String mTag, AsyncTaskCompleteListener<String> listener,
			int fromCalling, HttpEntity multiEntity, boolean isLoading) {

		// check for internet connection
		if (!CommonUtil.isNetworkConnected(mContext))
			return;
		this.isLoading=isLoading;
		this.SERVICE_URL = mUrl;
		this.method = 1;
		this.context = mContext;
		this.params = mParam;
		this.TAG = mTag;
		this.listener = listener;
		this.fromCalling = fromCalling;
		this.multiEntity = multiEntity;
		
		HttpsTrustManager.allowAllSSL();

		new UploadMultipart().execute();

	}
	public RequestCall(String mUrl, Context mContext,
			HashMap<String, String> mParam, String mTag, AsyncTaskCompleteListener<String> listener,
			int fromCalling, HttpEntity multiEntity, boolean isLoading,String message) {

		// check for internet connection
		if (!CommonUtil.isNetworkConnected(mContext))
			return;
		this.isLoading=isLoading;
		this.SERVICE_URL = mUrl;
		this.method = 1;
		this.context = mContext;
		this.params = mParam;
		this.TAG = mTag;
		this.listener = listener;
		this.fromCalling = fromCalling;
		this.multiEntity = multiEntity;
		this.message=message;
		
		HttpsTrustManager.allowAllSSL();

		new UploadMultipart().execute();

	}

	/**
	 * This is common constructor class where required parameter are pass to
	 * check cache is present or not in memory
	 * 
	 * 
	 * @param mUrl
	 *            This parameter is SERVICE url, the request is made with POST
	 * @param mContext
	 *            This parameter is for context
	 * @param mParam
	 *            This parameter is for HashMapContains required parameter for
	 *            webservice
	 * @param mTag
	 *            This parameter is TAG
	 * @param listener
	 *            This parameter is for AsyncTaskCompleteListener
	 * @param fromCalling
	 *            This parameter is for to check caller of service
	 * @param isLoading
	 *            it checks wheather where is need to show loader or not
	 */

	public RequestCall(String mUrl, Context mContext,
			HashMap<String, String> mParam, String mTag, AsyncTaskCompleteListener<String> listener,
			int fromCalling, boolean isLoading) {

		// check for internet connection
		if (!CommonUtil.isNetworkConnected(mContext))
			return;

		this.SERVICE_URL = mUrl;
		this.method = 1;
		this.context = mContext;
		this.params = mParam;
		this.TAG = mTag;
		this.listener = listener;
		this.fromCalling = fromCalling;
		this.isLoading = isLoading;
		
		HttpsTrustManager.allowAllSSL();

		// Check for cache
		checkCache();
	}
	public RequestCall(String msg,String mUrl, Context mContext,
			HashMap<String, String> mParam, String mTag, AsyncTaskCompleteListener<String> listener,
			int fromCalling, boolean isLoading) {

		// check for internet connection
		if (!CommonUtil.isNetworkConnected(mContext))
			return;

		this.SERVICE_URL = mUrl;
		this.method = 1;
		this.context = mContext;
		this.params = mParam;
		this.TAG = mTag;
		this.listener = listener;
		this.fromCalling = fromCalling;
		this.isLoading = isLoading;
		
		HttpsTrustManager.allowAllSSL();
		message=msg;
		// Check for cache
		checkCache();
	}
	
	/**
	 * Background task that uploads the multipart entity to the server
	 */
	class UploadMultipart extends AsyncTask<Void, Void, String> {

		/**
		 * function to show dialog when call start
		 */
		@Override
		protected void onPreExecute() {
			if (isLoading) {
				pDialog = new Dialog(context,
						android.R.style.Theme_Holo_Light_Dialog);
				pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				pDialog.setContentView(R.layout.progress_dialog_layout);
				TextView progress_text = (TextView) pDialog
						.findViewById(R.id.progress_text);
				progress_text.setText(message);
				pDialog.getWindow().setBackgroundDrawableResource(
						android.R.color.transparent);
				pDialog.setCancelable(false);

				pDialog.show();
			}

		}

		/**
		 * function to upload file on server
		 */
		@Override
		protected String doInBackground(Void... params) {
			return uploadMultipart();
		}

		/**
		 * function to dismiss dialog and pass the result to the listener
		 */
		@Override
		protected void onPostExecute(String result) {
			if (pDialog != null && pDialog.isShowing()) {
				pDialog.dismiss();
			}
			try {
				listener.onTaskComplete(result, fromCalling);
			} catch (JSONException exception) {
				exception.printStackTrace();
			}

		}

	}

	/**
	 * This function is used to set fromCalling parameter
	 * 
	 * @param fromCalling
	 *            This parameter checks caller of service
	 */
	public void setFromCalling(int fromCalling) {
		this.fromCalling = fromCalling;
	}

	
	/**
	 * This function is used to set the listener
	 * 
	 * @param listener
	 *            This parameter is for AsyncTaskCompleteListener
	 */
	public void setAsyncTaskCompleteListener(AsyncTaskCompleteListener<String> listener) {
		this.listener = listener;
	}
	
	/**
	 * This function is used to check cache
	 */

	public void checkCache() {

		Cache cache = AppController.getInstance().getRequestQueue().getCache();
		Cache.Entry entry = cache.get(TAG);

		// if cache has value then pass it to the listener and refresh it from
		// the server without loader, otherwise make call to server

		if (entry != null) {
			try {
				String data = new String(entry.data, "UTF-8");
				listener.onTaskComplete(data, fromCalling);
				makeCall(false);
			} catch (UnsupportedEncodingException e) {

				e.printStackTrace();
			} catch (JSONException e) {

				e.printStackTrace();
			}

		} else {
			makeCall(isLoading);
		}

	}

	

	/**
	 * function to make server Call
	 * @param loading 
	 *            It checks to show loading or not
	 */
	private void makeCall(boolean loading) {

		pDialog = new Dialog(context, android.R.style.Theme_Holo_Light_Dialog);
		pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pDialog.setContentView(R.layout.progress_dialog_layout);
		TextView progress_text = (TextView) pDialog
				.findViewById(R.id.progress_text);
		progress_text.setText(message);
		pDialog.getWindow()
				.setBackgroundDrawableResource(android.R.color.transparent);
		pDialog.setCancelable(false);
		if (loading) {
			if (!((Activity) context).isFinishing()){
				pDialog.show();
			}
		}

		CustomRequest strReq;
		if (this.method == Request.Method.GET && this.GET_URL != null) {
			strReq = new CustomRequest(this.method, this.GET_URL,
					this.params, this, this, this.TAG,context);
		} else {
			if (multiEntity == null)
				strReq = new CustomRequest(this.method, this.SERVICE_URL,
						this.params, this, this, this.TAG,context);
			else {
				strReq = new CustomRequest(this.method, this.SERVICE_URL,
						this.params, this, this, this.TAG,multiEntity,context);
			}
		}
		strReq.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

		// Adding a request to global Volley Queue object
		AppController.getInstance().addToRequestQueue(strReq, this.TAG);
	}

	
	/**
	 * function to upload file on server
	 */
	private String uploadMultipart() {

		HttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost(this.SERVICE_URL);
		post.setEntity(multiEntity);

		// making server call
		HttpResponse resp;
		HttpEntity result = null;
		try {
			resp = client.execute(post);

			result = resp.getEntity();

		} catch (ClientProtocolException clientExc) {
			clientExc.printStackTrace();
			client.getConnectionManager().shutdown();
			return null;
		} catch (IOException ioExc) {
			ioExc.printStackTrace();
			client.getConnectionManager().shutdown();
			return null;
		}


		String str = getResult(result);

		// shutting down the connection and releasing resources
		client.getConnectionManager().shutdown();

		return str;
	}

	/**
	 * function to get result from entity
	 * @param entity to get result from server
	 */
	private String getResult(HttpEntity entity) {

		StringBuilder resultStr = new StringBuilder();
		BufferedReader br = null;
		try {
			InputStream content = entity.getContent();

			// read the response string and append to StringBuilder
			br = new BufferedReader(new InputStreamReader(content));
			for (String tempStr = br.readLine(); tempStr != null; tempStr = br
					.readLine())
				resultStr.append(tempStr);
		} catch (IllegalStateException exc) {
			exc.printStackTrace();
			return null;
		} catch (IOException ioExc) {
			ioExc.printStackTrace();
			return null;
		}
		return resultStr.toString();
	}

	/**
	 * function to response from server when request is success
	 * @param responses to get result from server
	 */
	@Override
	public void onResponse(JSONObject responses) {
		if (pDialog != null) {
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}
		}
		try {
			listener.onTaskComplete(responses.toString(), fromCalling);
		} catch (JSONException exc) {
			exc.printStackTrace();
		}

	}

	/**
	 * function to get error if any at server side
	 * @param error to get error from server
	 */
	@Override
	public void onErrorResponse(VolleyError error) {
		if (pDialog != null) {
			pDialog.dismiss();
		}
		try {
			JSONObject errorRes = new JSONObject();
			errorRes.put("status", "0");
			errorRes.put("message",
					context.getString(R.string.server_error_message));
			errorRes.put("Message",
					context.getString(R.string.server_error_message));

			listener.onTaskComplete(errorRes.toString(), fromCalling);

		} catch (JSONException exc) {

			exc.printStackTrace();
		}

	}

	/**
	 * function to upload file on server
	 */
	public String uploadMultipartPdfFile(String strFilePath, int userId,
			String imagekey, String fileType, int overWrite, int publisherId, int parentId) {

		MultipartEntityBuilder multiEntity = MultipartEntityBuilder.create();
		multiEntity.addTextBody("user_id", "" + userId);
		multiEntity.addTextBody("company_id", "" + publisherId);

		if (strFilePath != null && strFilePath.length() != 0) {
			File file = new File(strFilePath);
			if (file.exists()) {
				multiEntity.addPart(fileType, new FileBody(file));
			}
		} else {
			multiEntity.addTextBody("no_pdf", "" + 1);
		}

		multiEntity.addTextBody("folder_id", "" + parentId);
		multiEntity.addTextBody("unique_key", imagekey);
		if (fileType.equalsIgnoreCase("PDF")) {
			multiEntity.addTextBody("over_write", "" + overWrite);
			multiEntity.addTextBody("type", "application/pdf");
		} else {
			multiEntity.addTextBody("type", "image/jpeg");
		}
		HttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost(Constant.UPLOAD_FILE_URL);
		post.setEntity(multiEntity.build());

		// making server call
		HttpResponse resp;
		HttpEntity result = null;
		try {
			resp = client.execute(post);
			result = resp.getEntity();

		} catch (ClientProtocolException clientExc) {
			clientExc.printStackTrace();
			client.getConnectionManager().shutdown();
			return null;
		} catch (IOException ioExc) {
			ioExc.printStackTrace();
			client.getConnectionManager().shutdown();
			return null;
		}

		
		// parsing the server response
		String str = getResult(result);

		// shutting down the connection and releasing resources
		client.getConnectionManager().shutdown();

		return str;
	}
	
	/**
	 * function to upload file on server
	 */
	public String uploadMultipartFile(String strFilePath, int userId,
			String imagekey, String fileType, int overWrite) {

		MultipartEntityBuilder multiEntity = MultipartEntityBuilder.create();
		multiEntity.addTextBody("user_id", "" + userId);

		if (strFilePath != null && strFilePath.length() != 0) {
			File file = new File(strFilePath);
			if (file.exists()) {
				multiEntity.addPart(fileType, new FileBody(file));
			}
		} else {
			multiEntity.addTextBody("no_pdf", "" + 1);
		}

		multiEntity.addTextBody("unique_key", imagekey);
		if (fileType.equalsIgnoreCase("PDF")) {
			multiEntity.addTextBody("over_write", "" + overWrite);
			multiEntity.addTextBody("type", "application/pdf");
		} else {
			multiEntity.addTextBody("type", "image/jpeg");
		}
		HttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost(Constant.UPLOAD_FILE_URL);
		post.setEntity(multiEntity.build());

		// making server call
		HttpResponse resp;
		HttpEntity result = null;
		try {
			resp = client.execute(post);
			result = resp.getEntity();

		} catch (ClientProtocolException clientExc) {
			clientExc.printStackTrace();
			client.getConnectionManager().shutdown();
			return null;
		} catch (IOException ioExc) {
			ioExc.printStackTrace();
			client.getConnectionManager().shutdown();
			return null;
		}

		
		// parsing the server response
		String str = getResult(result);

		// shutting down the connection and releasing resources
		client.getConnectionManager().shutdown();

		return str;
	}
	
	public String uploadMultipartFile(String key, String strFilePath, String pdfId) {

		MultipartEntityBuilder multiEntity = MultipartEntityBuilder.create();

		multiEntity.addTextBody("pdf_id", pdfId);

		if (strFilePath != null && strFilePath.length() != 0) {
			File file = new File(strFilePath);
			if (file.exists()) {
				multiEntity.addPart(key, new FileBody(file));
			}
		} else {
			multiEntity.addTextBody("no_pdf", "" + 1);
		}

		HttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost(Constant.UPLOAD_FILE_URL);
		post.setEntity(multiEntity.build());

		// making server call
		HttpResponse resp;
		HttpEntity result = null;
		try {
			resp = client.execute(post);

			result = resp.getEntity();

		} catch (ClientProtocolException clientExc) {
			clientExc.printStackTrace();
			client.getConnectionManager().shutdown();
			return null;
		} catch (IOException ioExc) {
			ioExc.printStackTrace();
			client.getConnectionManager().shutdown();
			return null;
		}


		// parsing the server response
		String str = getResult(result);

		// shutting down the connection and releasing resources
		client.getConnectionManager().shutdown();

		return str;
	}

}

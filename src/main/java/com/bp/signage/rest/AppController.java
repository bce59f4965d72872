package com.bp.signage.rest;

import android.app.Application;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;

/**
 * The application class. It holds the one Volley request queue that every server call is added
 * to.
 */
public class AppController extends Application {

	public static final String TAG = AppController.class.getSimpleName();

	private static AppController mInstance;

	private RequestQueue mRequestQueue;

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		// Fresco draws the product list thumbnails (SimpleDraweeView). Its pipeline keeps images
		// in Java buffers and transcodes in Java, so it needs none of Fresco's native libraries.
		Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
				.setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
				.setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
				.build(), null, false);
	}

	public static synchronized AppController getInstance() {
		return mInstance;
	}

	/**
	 * The queue is created on first use.
	 */
	public RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		return mRequestQueue;
	}

	/**
	 * Adds the request to the queue under tag, or under TAG when tag is empty.
	 */
	public <T> void addToRequestQueue(Request<T> req, String tag) {
		req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
		getRequestQueue().add(req);
	}
}

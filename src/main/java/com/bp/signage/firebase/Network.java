package com.bp.signage.firebase;

import android.content.Context;

import com.bp.signage.rest.listener.AsyncTaskCompleteListener;
import com.bp.signage.util.CommonUtil;

/**
 * Push registration for the app.
 */
public class Network {

    /**
     * Keeps the Firebase registration token for this device. The login requests send it to the
     * server as device_token (see CloudUtil), so nothing is sent here and the listener is not
     * called.
     */
    public static void storeDeviceToken(String token, Context context, AsyncTaskCompleteListener<String> listener) {
        CommonUtil.DEVICE_TOKEN = token;
    }
}

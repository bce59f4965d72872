/*
 * Stores a device token on a background worker and then announces completion. enqueueWork keeps
 * the caller's context in a static field and queues the intent under a fixed job id. onHandleWork
 * reads the "token" extra, passes it to Network.storeDeviceToken, and broadcasts
 * "registrationComplete" through LocalBroadcastManager.
 */
package com.bp.signage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bp.signage.firebase.Network;
import com.bp.signage.rest.listener.AsyncTaskCompleteListener;

public class RegistrationIntentService extends JobIntentService implements AsyncTaskCompleteListener<String> {

    public static final int JOB_ID = 5;
    static Context cont;

    public static void enqueueWork(Context context, Intent intent) {
        // Kept static so onHandleWork, which runs later on another thread, can reuse it.
        cont = context;
        enqueueWork(context, RegistrationIntentService.class, JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        Bundle extras = intent.getExtras();
        // Missing extras throw NullPointerException here; a missing "token" key passes null on.
        String token = extras.getString("token");
        // The static field is null when the work runs in a process that never called enqueueWork,
        // so the application context is used instead.
        if (cont == null) {
            cont = getApplicationContext();
        }
        Runnable rr = new Runnable() {
            @Override
            public void run() {
                Network.storeDeviceToken(token, cont, RegistrationIntentService.this);
                Intent registrationComplete = new Intent("registrationComplete");
                LocalBroadcastManager.getInstance(cont).sendBroadcast(registrationComplete);
            }
        };
        // run() executes synchronously on this worker thread, so "registrationComplete" is
        // broadcast only after storeDeviceToken returns.
        rr.run();
    }

    @Override
    public void onTaskComplete(String result, int requestcode) {

    }
}

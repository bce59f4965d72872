package com.bp.signage.services;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Logs one Firebase Analytics event when created; the event has no parameters. Screens create
 * it for the screen or action name, e.g. new FireBaseEventClass(context, "a_Grid_Screen").
 */
public class FireBaseEventClass {

    public FireBaseEventClass(Context context, String eventName) {
        FirebaseAnalytics.getInstance(context).logEvent(eventName, new Bundle());
    }
}

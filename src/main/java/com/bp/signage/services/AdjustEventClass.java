package com.bp.signage.services;

import android.content.Context;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

/**
 * Tracks one Adjust event when created, given the event token from the Adjust dashboard.
 */
public class AdjustEventClass {

    public AdjustEventClass(Context context, String eventToken) {
        Adjust.trackEvent(new AdjustEvent(eventToken));
    }
}

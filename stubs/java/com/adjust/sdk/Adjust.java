// Stand-in for the Adjust SDK (com.adjust.sdk), which no registry serves: trackEvent only logs the
// event token, as nothing here reports to Adjust.
package com.adjust.sdk;

import android.util.Log;

public class Adjust {

    private static final String TAG = "Adjust";

    public static void trackEvent(AdjustEvent event) {
        Log.d(TAG, "event " + event.getEventToken());
    }
}

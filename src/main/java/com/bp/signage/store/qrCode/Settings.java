package com.bp.signage.store.qrCode;

import android.content.Context;

import com.bp.signage.util.CommonUtil;

/**
 * Payment settings kept in the app's preferences.
 */
public class Settings {
    private static final String COLLECT_DEVICE_DATA = "collect_device_data";

    /**
     * Whether the card screen should collect device data for the payment's fraud checks. Off
     * unless the preference is set.
     */
    public static boolean shouldCollectDeviceData(Context context) {
        return CommonUtil.getSharedPreference(context).getBoolean(COLLECT_DEVICE_DATA, false);
    }
}

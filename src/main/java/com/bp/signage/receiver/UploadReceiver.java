/*
 * Broadcast receiver that passes an intent's uuid and status extras to a listener kept in a static
 * field. Every instance shares that listener, so it must be set before a broadcast arrives, or the
 * broadcast is ignored.
 */
package com.bp.signage.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bp.signage.interfaces.UploadInterface;

public class UploadReceiver extends BroadcastReceiver {

    public static UploadInterface dataInterface;

    public static UploadInterface getDataInterface() {
        return dataInterface;
    }

    public static void setDataInterface(UploadInterface dataInterface) {
        UploadReceiver.dataInterface = dataInterface;
    }

    public UploadReceiver(){
        System.out.print("data");
    }
    /**
     * Replaces the shared static listener for all instances, not just this one.
     */
    public UploadReceiver(UploadInterface uploadInterface){
        dataInterface=uploadInterface;
    }
    @Override
    public void onReceive(Context context, Intent intent) {

        // Check if the dataInterface is not null before calling the method
        if (dataInterface != null) {
            // If the intent has no extras, getExtras() returns null and the call throws; the empty
            // catch swallows it, so neither listener call runs.
            try {
                dataInterface.refreshScreen(intent.getExtras().getString("uuid"));
                // A missing status extra reads as 0, the Bundle default for getInt.
                dataInterface.showupgrDialog(intent.getExtras().getInt("status"), intent.getExtras().getString("uuid"));
            }catch (Exception e){

            }


        }
    }
}

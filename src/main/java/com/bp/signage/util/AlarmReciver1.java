package com.bp.signage.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.bp.signage.R;
import com.bp.signage.Splash;

/**
 * Fires for the service reminder that OrderCompletionActivity schedules for a commissioned order,
 * and shows it as a notification. The intent carries the quote name under "quoteName" and the
 * customer order code under "reminderDate". Tapping the notification opens the app.
 */
public class AlarmReciver1 extends BroadcastReceiver {

    private static final String CHANNEL_ID = "service_reminder";

    @Override
    public void onReceive(Context context, Intent intent) {
        String quoteName = intent.getStringExtra("quoteName");
        String orderCode = intent.getStringExtra("reminderDate");

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Service reminders",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        Intent openApp = new Intent(context, Splash.class);
        openApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, openApp,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        String text = "An annual Service that's about to fall due - " + quoteName;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        if (orderCode != null) {
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(text + "\nOrder: " + orderCode));
        }
        // The quote name's hash keeps one notification per quote; a repeat replaces it.
        notificationManager.notify(String.valueOf(quoteName).hashCode(), builder.build());
    }
}

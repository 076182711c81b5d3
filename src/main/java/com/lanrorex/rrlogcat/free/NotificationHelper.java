/*
 * Shows and cancels the ongoing notification for active logcat reading. Tapping it opens
 * LogcatActivity with the extra "service" set to "logcatReaderService".
 */
package com.lanrorex.rrlogcat.free;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class NotificationHelper {

    @TargetApi(16)
    public static void showNotification(Context context, NotificationManager notificationManager, int id) {
        Intent intent = new Intent(context, LogcatActivity.class);
        intent.putExtra("service", "logcatReaderService");

        // FLAG_UPDATE_CURRENT with request code 0 reuses a matching pending intent and replaces
        // its extras.
        PendingIntent operation = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = new Notification.Builder(context).setContentTitle("#R Logcat Lite").setContentText("Actively reading Logcat").setSmallIcon(R.mipmap.ic_unknown_app).setContentIntent(operation).setWhen(System.currentTimeMillis()).build();
        // The ongoing flag keeps the user from swiping the notification away.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notificationManager.notify(id, notification);
    }

    /**
     * Pass the same id that was given to showNotification to remove it.
     */
    public static void cancelNotification(NotificationManager notificationManager, int id) {
        notificationManager.cancel(id);
    }
}

/*
 * Shows one notification for a download and updates it in place: every show call builds a fresh
 * notification and posts it under the same id, so it replaces the previous one. On Android O and
 * later the constructor registers the channel these notifications use. The title must be set,
 * through startDownload or setTitle, before a show call, otherwise the notification has no title.
 */
package com.velmera;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public class NotificationHelper {
    private static final String CHANNEL_ID = "default_channel";
    private Context context;
    private NotificationManager notificationManager;
    private int notificationId;
    private String title;
    private PendingIntent contentIntent;
    private Notification notification;

    public NotificationHelper(Context context, PendingIntent contentIntent, int notificationId) {
        this.context = context;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.notificationId = notificationId;
        this.contentIntent = contentIntent;

        // Channels exist only from API 26, so older versions post without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID,
                    "Default Channel",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
    }

    public String getTitle() {
        return this.title;
    }

    public void cancel() {
        notificationManager.cancel(notificationId);
    }

    public void showCompleted(String text) {
        this.notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setAutoCancel(true)
                .setContentTitle(title)  
                .setContentText(text)
                .setContentIntent(contentIntent)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setWhen(System.currentTimeMillis())
                .setOngoing(false)
                .build();
        
        // Replaces all flags the builder set with auto-cancel alone, so the finished notification
        // can be swiped away and closes on tap.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(notificationId, notification);
    }

    public void showProgress(String text) {
        notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(contentIntent)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setWhen(System.currentTimeMillis())
                .setOngoing(true)
                .build();
        
        // Ongoing keeps the progress notification from being swiped away while the download runs.
        notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(notificationId, notification);
    }

    public void startDownload(String title) {
        // The title is stored before showing so the first progress notification already carries
        // it.
        this.title = title;
        showProgress("准备下载");  
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

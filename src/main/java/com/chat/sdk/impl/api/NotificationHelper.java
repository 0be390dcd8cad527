/*
 * Creates the chat notification channel and turns a ChatNotification into a Notification on that
 * channel. The constructor registers the channel on Android O and later. buildNotification maps
 * each ChatNotification field onto NotificationCompat.Builder. cancelNotification removes the
 * notification posted under the id given at construction; posting it is left to the caller.
 */
package com.chat.sdk.impl.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

class NotificationHelper {

    static final String CHANNEL_NAME = "Chatting calls";

    static final String CHANNEL_ID = "CHANNEL_prinonia_chatting";

    private final NotificationManager notificationManager;

    private final Context context;

    private final int notificationId;


    public NotificationHelper(Context context, int notificationId) {
        this.context = context;
        this.notificationId = notificationId;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26; on older versions the builder's channel id is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
            // Configure the notification channel.
            channel.enableVibration(false);
            channel.setVibrationPattern(new long[]{0}); //静音
            notificationManager.createNotificationChannel(channel);

        }
    }

    public Notification buildNotification(ChatNotification chatNotification) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        // A null argument yields a notification with only the channel set and no content.
        if (chatNotification != null) {
            Intent intent = chatNotification.getIntent();
            // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching PendingIntent and replaces
            // its extras with this Intent's.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setTicker(chatNotification.getTicker())
                    .setContentTitle(chatNotification.getTitle())
                    .setContentText(chatNotification.getText())
                    .setSmallIcon(chatNotification.getSmallIcon())
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), chatNotification.getLargeIconRes()))
                    .setContentIntent(pendingIntent);
        }
        return builder.build();
    }

    /**
     * Uses the id fixed at construction, so it cancels only what the caller posted under that id.
     */
    public void cancelNotification() {
        notificationManager.cancel(notificationId);
    }
}

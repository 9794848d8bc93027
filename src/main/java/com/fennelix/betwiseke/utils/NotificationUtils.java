package com.fennelix.betwiseke.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.fennelix.betwiseke.MainActivity;
import com.fennelix.betwiseke.R;

/**
 * NotificationUtils
 *
 * Handles creation and display of local notifications.
 *
 * - Supports high-priority channel for Android 8+.
 * - Click on notification opens MainActivity.
 * - Uses a timestamp-based ID so notifications rarely replace each other.
 */
public class NotificationUtils {

    /**
     * This channel id differs from those in NotificationHelper and NotificationDisplayReceiver, so
     * these notifications go to a channel of their own.
     */
    private static final String CHANNEL_ID = "fennelix_channel_id";
    private static final String CHANNEL_NAME = "Fennelix Daily Notifications";

    /**
     * Displays a system notification with the given title and message.
     *
     * @param context The app's context
     * @param title The title of the notification
     * @param message The body text of the notification
     */
    public static void showNotification(Context context, String title, String message) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // For Android O and above, we need a NotificationChannel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID,
                    CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_HIGH // High importance for sound/popup
            );
            channel.setDescription("Daily match updates and VIP alerts");
            // Without a manager, the channel is not created, nothing is shown and no error is
            // raised.
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }

        // Tap to open MainActivity
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification from here share one
        // PendingIntent. The intent carries no extras, so each tap opens MainActivity the same
        // way.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        // Build the notification
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.nbell)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true);

        // Generate a numeric ID (rotating between 0–9999)
        int notificationId = (int) (System.currentTimeMillis() % 10000);

        // Display the notification
        if (notificationManager != null) {
            // Ids repeat every 10 s of clock time. Times ending in 12345 ms and 22345 ms both give
            // 2345, and the later notification replaces the earlier one.
            notificationManager.notify(notificationId, builder.build());
        }
    }
}

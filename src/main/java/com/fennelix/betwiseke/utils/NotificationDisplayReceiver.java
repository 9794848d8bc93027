/*
 * Turns an alarm broadcast into a tray notification whose tap opens MainActivity. It reads the
 * title, message and tag extras and fills in defaults for missing text. NotificationScheduler sets
 * these extras and puts the notification type in tag. The tag's hash is both the PendingIntent
 * request code and the notification id, so a later broadcast with the same tag replaces the
 * earlier notification instead of stacking.
 */
package com.fennelix.betwiseke.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.fennelix.betwiseke.MainActivity;
import com.fennelix.betwiseke.R;

public class NotificationDisplayReceiver extends BroadcastReceiver {
    private static final String CHANNEL_ID = "fennelix_daily_channel";
    private static final String CHANNEL_NAME = "Fennelix Notifications";

    @Override
    public void onReceive(Context context, Intent intent) {
        String title = intent.getStringExtra("title");
        String message = intent.getStringExtra("message");
        String tag = intent.getStringExtra("tag");

        if (title == null) title = "Fennelix Prediction";
        if (message == null) message = "New updates are available!";

        // Intent to open MainActivity
        Intent openIntent = new Intent(context, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already at the top of the task instead
        // of starting another instance.
        openIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context, 
                tag != null ? tag.hashCode() : 0,
                openIntent, 
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from Android 8. Creating one again with the same id on each
        // broadcast is allowed, and the user's settings from the first creation are kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("Daily match updates, VIP reminders, and alerts");
            channel.enableLights(true);
            channel.setLightColor(Color.GREEN);
            channel.enableVibration(true);
            nm.createNotificationChannel(channel);
        }

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.nbell)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setColor(context.getResources().getColor(R.color.teal_700))
                .setSound(alarmSound)
                .setVibrate(new long[]{500, 500})
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH);

        // Without a tag, the narrowing cast keeps the low 32 bits of the clock, giving a fresh id
        // per broadcast so untagged notifications stack.
        int id = tag != null ? tag.hashCode() : (int) System.currentTimeMillis();
        nm.notify(id, builder.build());
    }
}

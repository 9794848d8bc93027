/*
 * Runs one notification fetch at once, then queues four more for the next 08:00, 12:00, 18:00 and
 * 21:00, each going through NotificationHelper. Each delay is posted once to a Handler, so every
 * post fires a single time. Calling the entry point again adds four more posts.
 */
package com.fennelix.betwiseke.utils;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * AutoNotificationScheduler
 * 
 * Fetches notifications from the server right away and again at fixed hours of the day.
 */
public class AutoNotificationScheduler {
    private static final String TAG = "AutoNotificationScheduler";
    private static final long HOUR_MS = 60 * 60 * 1000;

    public static void fetchAndScheduleNotifications(Context context) {
        Log.d(TAG, "🔄 Scheduling automatic notifications");

        // Immediate check
        NotificationHelper.fetchAndShowNotifications(context);

        // Schedule for 8 AM, 12 PM, 6 PM, and 9 PM
        scheduleNotification(context, 8);
        scheduleNotification(context, 12);
        scheduleNotification(context, 18);
        scheduleNotification(context, 21);
    }

    /**
     * Example: at 10:15, hour 8 gives today 08:00, which is before now. The target therefore moves
     * to tomorrow 08:00 and the delay is about 21 h 45 min.
     */
    private static void scheduleNotification(Context context, int hour) {
        Calendar cal = Calendar.getInstance();
        Calendar now = Calendar.getInstance();
        
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        
        if (cal.before(now)) {
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }
        
        long delay = cal.getTimeInMillis() - System.currentTimeMillis();
        
        Log.d(TAG, "⏰ Notification scheduled at " + new SimpleDateFormat("HH:mm", Locale.getDefault()).format(cal.getTime()));
        
        new Handler().postDelayed(() -> {
            Log.d(TAG, "🚀 Sending notification for scheduled time: " + hour);
            NotificationHelper.fetchAndShowNotifications(context);
        }, delay);
    }
}

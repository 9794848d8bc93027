/*
 * Turns an HH:mm time into the next moment at that clock time and sets an exact, idle-allowed
 * RTC_WAKEUP alarm. The alarm broadcasts the title, message and type to
 * NotificationDisplayReceiver. Any failure, such as an unparsable time or a null type, is logged
 * and no alarm is set.
 */
package com.fennelix.betwiseke.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class NotificationScheduler {
    public static void scheduleNotification(Context context, String title, String message, String timeString, String type) {
        try {
            // Parse the time string
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
            Calendar now = Calendar.getInstance();

            Calendar selectedTime = Calendar.getInstance();
            // Parsing puts the time on the formatter's default date, so today's year, month and
            // day are copied in next, with seconds zero. Example: 18:30 requested at 20:00 falls
            // before now and moves to tomorrow.
            selectedTime.setTime(sdf.parse(timeString));

            // Set to today's date
            selectedTime.set(Calendar.YEAR, now.get(Calendar.YEAR));
            selectedTime.set(Calendar.MONTH, now.get(Calendar.MONTH));
            selectedTime.set(Calendar.DAY_OF_MONTH, now.get(Calendar.DAY_OF_MONTH));

            // If time has passed today, schedule for tomorrow
            if (selectedTime.before(now)) selectedTime.add(Calendar.DAY_OF_MONTH, 1);

            // Intent for NotificationDisplayReceiver
            Intent intent = new Intent(context, NotificationDisplayReceiver.class);
            intent.putExtra("title", title);
            intent.putExtra("message", message);
            intent.putExtra("tag", type);

            // The type's hash is the request code. With UPDATE_CURRENT, a later call with the same
            // type reuses this PendingIntent with new extras, and its alarm replaces the earlier
            // one.
            PendingIntent pi = PendingIntent.getBroadcast(
                    context,
                    type.hashCode(),
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
            );

            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            am.setExactAndAllowWhileIdle(
                    AlarmManager.RTC_WAKEUP,
                    selectedTime.getTimeInMillis(),
                    pi
            );

            Log.d("Fennelix", "Scheduled notification: " + title + " at " + timeString);

        } catch (Exception e) {
            Log.e("Fennelix", "Error scheduling: " + e.getMessage());
        }
    }
}

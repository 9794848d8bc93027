/*
 * Fetches notification definitions and today's first and last match times over HTTP on a
 * background thread. It picks the first definition whose time fits the current hour and posts it
 * to the tray. When none fits, a fixed fallback with id 999 is posted. When parsing or a required
 * key fails, a differently worded fallback is posted, gated by a six-hour timestamp. Both paths go
 * through showNotification, which shares the notif_prefs store with that gate and skips a repeat
 * of the last shown id within three hours.
 */
package com.fennelix.betwiseke.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.fennelix.betwiseke.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * NotificationHelper
 *
 * Fetches notifications from the server API.
 * - Networking runs on a background thread
 * - Prevents duplicate notifications using SharedPreferences
 * - Adds "Check Today’s Matches" fallback only if no active notification
 */
public class NotificationHelper {
    private static final String TAG = "NotificationHelper";
    private static final String CHANNEL_ID = "fennelix_channel";
    private static final String NOTIF_URL = "https://tips-server.example/api/get_notifications.php";
    private static final String MATCH_URL = "https://tips-server.example/api/get_match_times.php";

    /**
     * Fetches and displays one relevant notification
     */
    public static void fetchAndShowNotifications(final Context context) {
        // The work runs off the calling thread because blocking network calls are not allowed on
        // the Android main thread; callers get no result back.
        new Thread(() -> {
            try {
                String response = fetchUrl(NOTIF_URL);
                // A failed or non-200 notifications fetch ends the run here with no fallback. Only
                // exceptions reach the fallback in the catch block.
                if (response == null) {
                    Log.w(TAG, "⚠️ Could not fetch notifications.");
                    return;
                }

                JSONObject json = new JSONObject(response);
                JSONArray notifications = json.getJSONArray("notifications");

                Calendar now = Calendar.getInstance();
                int currentHour = now.get(Calendar.HOUR_OF_DAY);
                Log.d(TAG, "🕒 Current hour: " + currentHour);

                Date firstMatch = null, lastMatch = null;
                // If this fetch fails, first and last stay null. The auto_ keywords then fall
                // through to HH:mm parsing in isNotificationTime, which throws and yields false.
                String matchTimesResponse = fetchUrl(MATCH_URL);

                if (matchTimesResponse != null) {
                    JSONObject matchJson = new JSONObject(matchTimesResponse);
                    if (matchJson.optBoolean("status")) {
                        String firstTime = matchJson.optString("first_match");
                        String lastTime = matchJson.optString("last_match");

                        // Parsed dates carry the given hour and minute on the formatter's default
                        // date; later code reads only the hour.
                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
                        if (!firstTime.isEmpty()) firstMatch = sdf.parse(firstTime);
                        if (!lastTime.isEmpty()) lastMatch = sdf.parse(lastTime);

                        Log.d(TAG, "✅ Match times loaded: first=" + firstTime + ", last=" + lastTime);
                    }
                }

                JSONObject selected = null;
                // Array order sets priority: the first entry that fits the current hour wins and
                // the loop stops.
                for (int i = 0; i < notifications.length(); i++) {
                    JSONObject note = notifications.getJSONObject(i);
                    String type = note.getString("type");
                    String time = note.getString("time");

                    if (isNotificationTime(type, time, currentHour, firstMatch, lastMatch)) {
                        Log.d(TAG, "🎯 Selected: " + type + " (" + note.getString("title") + ")");
                        selected = note;
                        break;
                    }
                }

                // Show matching notification
                if (selected != null) {
                    // Server ids feed the duplicate check in showNotification, so the same entry
                    // fetched again within three hours is not reposted.
                    int id = selected.getInt("id");
                    String title = selected.getString("title");
                    String message = selected.getString("message");
                    showNotification(context, title, message, id);
                } else {
                    // No active notification -> send fallback (subject to the duplicate check)
                    showNotification(context,
                            "⚽ Check Today’s Matches",
                            "New predictions might be waiting for you. Open Fennelix now!",
                            999);
                }

            } catch (Exception e) {
                Log.e(TAG, "❌ Error fetching notifications: " + e.getMessage());

                // Show fallback at most once per 6h
                SharedPreferences prefs = context.getSharedPreferences("notif_prefs", Context.MODE_PRIVATE);
                long lastErrorNotif = prefs.getLong("last_fallback_time", 0);
                long now = System.currentTimeMillis();
                // Six hours is 21,600,000 ms, which fits in an int. With no stored time, the
                // default 0 lets the first error pass.
                if (now - lastErrorNotif > 6 * 60 * 60 * 1000) {
                    // This fallback also uses id 999, so besides this six-hour gate it shares the
                    // three-hour duplicate check with the no-match fallback.
                    showNotification(context, "⚽ Fennelix Update",
                            "Check today’s betting tips — open Fennelix Prediction now!", 999);
                    prefs.edit().putLong("last_fallback_time", now).apply();
                } else {
                    Log.d(TAG, "⏳ Skipping fallback notification (already shown recently)");
                }
            }
        }).start();
    }

    /**
     * Real-time based notification decision
     */
    private static boolean isNotificationTime(String type, String time, int currentHour, Date first, Date last) {
        // Three rules are checked in order: one hour before the first match, any hour after the
        // last match's hour, or within one hour of a fixed HH:mm time. Any parse failure,
        // including an auto_ keyword whose match time is null, returns false.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());

            if (time.equals("auto_before_first_match") && first != null) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(first);
                // Example: a first match at 15:30 gives 14:30, so only hour 14 qualifies; a first
                // match at 00:30 gives 23.
                cal.add(Calendar.HOUR_OF_DAY, -1);
                return currentHour == cal.get(Calendar.HOUR_OF_DAY);
            }

            // Example: a last match at 21:00 makes hours 22 and 23 qualify, and a last match in
            // hour 23 makes no hour qualify.
            if (time.equals("auto_after_last_match") && last != null) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(last);
                // Compared with the last match's own hour, so a last match at 23:xx does not wrap
                // to hour 0 and match every hour.
                return currentHour > cal.get(Calendar.HOUR_OF_DAY);
            }

            Calendar targetCal = Calendar.getInstance();
            targetCal.setTime(sdf.parse(time));
            int targetHour = targetCal.get(Calendar.HOUR_OF_DAY);

            // Example: target 18:00 qualifies at hours 17, 18 and 19. The difference is not taken
            // around midnight, so a 23:00 target does not match hour 0.
            return Math.abs(currentHour - targetHour) <= 1;

        } catch (Exception e) {
            Log.e(TAG, "⚠️ Time match error: " + e.getMessage());
            return false;
        }
    }

    /**
     * Utility: Fetch string content from URL
     */
    private static String fetchUrl(String urlString) {
        // Returns the whole body, with lines joined without line breaks, on HTTP 200. Any other
        // status or any exception gives null, so callers test only for null.
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(urlString).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("GET");

            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) sb.append(line);
                    return sb.toString();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "❌ Fetch URL failed: " + e.getMessage());
        }
        return null;
    }

    /**
     * Display notification in tray
     */
    private static void showNotification(Context context, String title, String message, int id) {
        // Only the last shown id and its time are stored. The check therefore blocks a repeat of
        // the same id within three hours (10,800,000 ms), but not ids that alternate.
        long now = System.currentTimeMillis();
        SharedPreferences prefs = context.getSharedPreferences("notif_prefs", Context.MODE_PRIVATE);
        int lastId = prefs.getInt("last_notif_id", -1);
        long lastTime = prefs.getLong("last_notif_time", 0);

        // Prevent duplicates for same ID within 3 hours
        if (lastId == id && (now - lastTime) < (3 * 60 * 60 * 1000)) {
            Log.d(TAG, "⏳ Skipping duplicate notification ID " + id);
            return;
        }

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id "fennelix_channel" differs from the channel ids used by the other
            // notification classes.
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID, "Fennelix Notifications", NotificationManager.IMPORTANCE_HIGH);
            nm.createNotificationChannel(channel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.fennelix)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH);

        // Reusing an id replaces the tray entry with that id. The record is saved only after
        // notify, so skipped duplicates leave the stored time unchanged.
        nm.notify(id, builder.build());

        // Save last notif
        prefs.edit()
                .putInt("last_notif_id", id)
                .putLong("last_notif_time", now)
                .apply();

        Log.d(TAG, "📨 Notification ID " + id + " displayed successfully.");
    }
}

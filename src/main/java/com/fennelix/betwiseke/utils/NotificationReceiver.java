/*
 * On a broadcast, fetches notification definitions with Volley, then fetches match times, then
 * hands every definition to NotificationScheduler as an alarm at its clock time. The second
 * request is queued only from the first's success callback, so match times are requested only
 * after definitions arrive with status success. The auto_ keywords become concrete times: 30
 * minutes before the first match and 15 minutes after the last.
 */
package com.fennelix.betwiseke.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationReceiver extends BroadcastReceiver {
    private static final String NOTIFICATION_API = "https://tips-server.example/api/get_notifications.php";
    private static final String MATCH_TIMES_API = "https://tips-server.example/api/get_match_times.php";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("Fennelix", "NotificationReceiver triggered — fetching notifications...");

        // Step 1: Fetch all notifications
        JsonObjectRequest notifRequest = new JsonObjectRequest(
                Request.Method.GET,
                NOTIFICATION_API,
                null,
                response -> {
                    try {
                        // Any status other than the string success ends processing. A missing
                        // status makes getString throw, and the catch below logs it.
                        if (!response.getString("status").equals("success")) return;
                        JSONArray notifications = response.getJSONArray("notifications");

                        // Step 2: Get match times
                        JsonObjectRequest matchRequest = new JsonObjectRequest(
                                Request.Method.GET,
                                MATCH_TIMES_API,
                                null,
                                matchResponse -> {
                                    try {
                                        // Missing keys fall back to 12:00 and 22:00, so keyword
                                        // entries still get a time when the server omits match
                                        // times.
                                        String firstMatchTime = matchResponse.optString("first_match_time", "12:00");
                                        String lastMatchTime = matchResponse.optString("last_match_time", "22:00");

                                        for (int i = 0; i < notifications.length(); i++) {
                                            JSONObject n = notifications.getJSONObject(i);
                                            String title = n.getString("title");
                                            String message = n.getString("message");
                                            String time = n.getString("time");
                                            // The type becomes the alarm's request code in
                                            // NotificationScheduler. Entries sharing a type
                                            // therefore replace one another's alarm, and the last
                                            // one in the array wins.
                                            String type = n.getString("type");

                                            // Adjust relative times
                                            if (time.equals("auto_before_first_match"))
                                                time = adjustTime(firstMatchTime, -30);
                                            else if (time.equals("auto_after_last_match"))
                                                time = adjustTime(lastMatchTime, +15);

                                            // Schedule notification for its real-world time
                                            NotificationScheduler.scheduleNotification(context, title, message, time, type);
                                        }

                                    } catch (Exception e) {
                                        Log.e("Fennelix", "Error parsing match times: " + e.getMessage());
                                    }
                                },
                                error -> Log.e("Fennelix", "Failed to fetch match times: " + error.getMessage())
                        );

                        // Volley delivers both callbacks on the main thread, so this chained work
                        // needs no extra threading.
                        Volley.newRequestQueue(context).add(matchRequest);

                    } catch (Exception e) {
                        Log.e("Fennelix", "Error fetching notifications: " + e.getMessage());
                    }
                },
                error -> Log.e("Fennelix", "Failed to fetch notifications: " + error.getMessage())
        );

        Volley.newRequestQueue(context).add(notifRequest);
    }

    // Adjust HH:mm time by minutes
    private String adjustTime(String baseTime, int minutes) {
        // Example: 15:10 with -30 gives 14:40, and 23:50 with +15 gives 00:05, because only HH:mm
        // is formatted. An unparsable base is returned unchanged, and NotificationScheduler then
        // fails to parse it and logs.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(sdf.parse(baseTime));
            calendar.add(Calendar.MINUTE, minutes);
            return sdf.format(calendar.getTime());
        } catch (Exception e) {
            return baseTime;
        }
    }
}

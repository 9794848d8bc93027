/*
 * Checks the app's notification paths through Robolectric's shadow NotificationManager and
 * AlarmManager. After start-up the notification for the current hour is posted, and a repeat
 * within three hours is held back. The private hour rule of NotificationHelper is called by
 * reflection at chosen hours. Three alarms are scheduled, and the one at 14:30 posts a
 * daily-channel notification. NotificationUtils posts on its own channel. posted() and
 * assertOpensMainActivity are shared by the tests to find a notification by channel id and to
 * check where its tap leads.
 */
package com.fennelix.betwiseke;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.fennelix.betwiseke.utils.NotificationHelper;
import com.fennelix.betwiseke.utils.NotificationUtils;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NotificationTest extends AppTestBase {

    static NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Returns the first posted notification on that channel, or null if there is none, so it can
     * serve directly as an idleUntil condition.
     */
    static Notification posted(String channel) {
        for (Notification n : shadowOf(notifications()).getAllNotifications()) {
            if (n.getChannelId().equals(channel)) return n;
        }
        return null;
    }

    /**
     * Reads the Intent that Robolectric saved inside the content PendingIntent. A notification
     * without a contentIntent fails here with a NullPointerException rather than an assertion.
     */
    static void assertOpensMainActivity(Notification notification) {
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /** The notification that the server's list picks at this hour: today's matches run 15:00 to 20:00. */
    @Test
    public void startShowsTheNotificationForThisHour() {
        startApp();
        idleUntil(() -> posted("fennelix_channel") != null);
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Worked cases: hour 9 expects id 1, hour 14 expects 2, hour 22 expects 3, and any other
        // hour, such as 12, expects id 999.
        int expected = hour >= 8 && hour <= 10 ? 1 : hour == 14 ? 2 : hour >= 21 ? 3 : 999;
        assertTrue(shadowOf(notifications()).getNotification(expected) != null);
    }

    /** The app's own classes read Robolectric's clock here, so that the test can move it on. */
    @Test
    @Config(instrumentedPackages = "com.fennelix.betwiseke")
    public void theSameNotificationWaitsThreeHours() throws Exception {
        startApp();
        idleUntil(() -> posted("fennelix_channel") != null);
        // Clearing what start-up posted means that only a fresh post from the next call can make
        // posted() non-null.
        notifications().cancelAll();
        NotificationHelper.fetchAndShowNotifications(app());
        // An absence cannot be polled for, so the test waits a fixed two seconds of real time
        // before asserting that nothing was posted.
        Thread.sleep(2000);
        assertEquals(null, posted("fennelix_channel"));

        // Once the clock the app reads is three hours later, the same call must post again.
        ShadowSystemClock.advanceBy(Duration.ofHours(3));
        NotificationHelper.fetchAndShowNotifications(app());
        idleUntil(() -> posted("fennelix_channel") != null);
    }

    /** The hour rules of NotificationHelper, at hours that the test picks. */
    @Test
    public void afterLastMatchHoldsOnlyLaterTheSameDay() throws Exception {
        // The rule is private, so it is reached by reflection. It is static, because it is invoked
        // with a null receiver, and it takes two strings, an hour and two Dates.
        Method rule = NotificationHelper.class.getDeclaredMethod("isNotificationTime",
                String.class, String.class, int.class, Date.class, Date.class);
        rule.setAccessible(true);
        SimpleDateFormat hhmm = new SimpleDateFormat("HH:mm", Locale.getDefault());
        // Parsing only "HH:mm" gives Dates on the epoch day in the default time zone.
        Date late = hhmm.parse("20:45"), lastOfDay = hhmm.parse("23:10");
        // Last match at 20:45: hour 20 is not after it, but hour 21 is.
        assertEquals(false, rule.invoke(null, "after_match", "auto_after_last_match", 20, null, late));
        assertEquals(true, rule.invoke(null, "after_match", "auto_after_last_match", 21, null, late));
        // A last match at 23:xx: nothing later that day, so no hour matches.
        assertEquals(false, rule.invoke(null, "after_match", "auto_after_last_match", 9, null, lastOfDay));
        assertEquals(false, rule.invoke(null, "after_match", "auto_after_last_match", 23, null, lastOfDay));
    }

    @Test
    public void startSchedulesOneAlarmPerTypeThatShowsItsNotification() throws Exception {
        startApp();
        AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        // Alarms are set asynchronously after start-up, so the test waits for exactly three.
        idleUntil(() -> shadowOf(alarms).getScheduledAlarms().size() == 3);

        List<String> times = new ArrayList<>();
        ScheduledAlarm beforeMatch = null;
        for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            // An alarm may be up to a minute in the past, to allow for the time spent getting
            // here, and at most one day ahead, so each alarm is the next one due.
            long wait = alarm.getTriggerAtMs() - System.currentTimeMillis();
            assertTrue(wait > -60_000 && wait <= Duration.ofDays(1).toMillis());
            String time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(alarm.getTriggerAtMs()));
            times.add(time);
            // beforeMatch stays null if there is no 14:30 alarm, but the containsAll check below
            // fails first in that case.
            if (time.equals("14:30")) beforeMatch = alarm;
        }
        // 09:00 as listed; 30 minutes before the first match (15:00); 15 minutes after the last (20:00).
        assertTrue(times.toString(), times.containsAll(List.of("09:00", "14:30", "20:15")));

        // Firing the PendingIntent by hand stands in for the AlarmManager reaching the trigger
        // time.
        beforeMatch.operation.send();
        idleUntil(() -> posted("fennelix_daily_channel") != null);
        Notification shown = posted("fennelix_daily_channel");
        assertEquals("Kick-off Soon", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("The first match starts soon. Check your tips!", shown.extras.getString(Notification.EXTRA_TEXT));
        assertOpensMainActivity(shown);
    }

    @Test
    public void notificationUtilsShowsANotificationThatOpensTheApp() {
        // There is no idle step before posted(), so this call must post synchronously.
        NotificationUtils.showNotification(app(), "VIP tips", "New VIP tips are ready");
        Notification shown = posted("fennelix_channel_id");
        assertEquals("VIP tips", shown.extras.getString(Notification.EXTRA_TITLE));
        assertOpensMainActivity(shown);
    }
}

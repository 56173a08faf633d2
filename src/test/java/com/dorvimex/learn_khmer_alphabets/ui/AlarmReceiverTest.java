/*
 * Tests the daily reminder. Starting the splash screen schedules a repeating wakeup alarm for
 * 19:00 the next day that targets AlarmReceiver. When it fires, a notification is posted only if
 * this package's process is not in the foreground. Each test reads the alarm from the shadow
 * AlarmManager and sets the process importance through the shadow ActivityManager before firing
 * the alarm.
 */
package com.dorvimex.learn_khmer_alphabets.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.dorvimex.learn_khmer_alphabets.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

    private Application app;
    private ShadowAlarmManager alarms;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Launches the splash screen, whose start schedules the reminder, and returns the earliest
     * scheduled alarm, or null if there is none.
     */
    private ShadowAlarmManager.ScheduledAlarm startAndGetAlarm() {
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        return alarms.peekNextScheduledAlarm();
    }

    /**
     * Replaces the running process list with one entry named after this package. Any check of this
     * package's importance then sees the given value.
     */
    private void runInProcessOfImportance(int importance) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        process.importance = importance;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
    }

    @Test
    public void firstStartSchedulesDailyReminderOnce() {
        // The expected trigger is tomorrow at 19:00:00. Its milliseconds stay those of now, which
        // is why the check below compares whole seconds.
        Calendar expected = Calendar.getInstance();
        expected.add(Calendar.DAY_OF_MONTH, 1);
        expected.set(Calendar.HOUR_OF_DAY, 19);
        expected.set(Calendar.MINUTE, 0);
        expected.set(Calendar.SECOND, 0);

        ShadowAlarmManager.ScheduledAlarm alarm = startAndGetAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(expected.getTimeInMillis() / 1000, alarm.getTriggerAtMs() / 1000);
        // The alarm repeats every 24 hours, which is 86,400,000 ms.
        assertEquals(24 * 60 * 60 * 1000L, alarm.getIntervalMs());
        assertEquals(AlarmReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(alarm.operation);
        // After the alarm is cancelled, a second start must not schedule it again. The reminder is
        // set only on the first start, not on every launch.
        startAndGetAlarm();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void reminderInBackgroundOpensSplash() {
        ShadowAlarmManager.ScheduledAlarm alarm = startAndGetAlarm();
        // IMPORTANCE_CACHED puts the process in the background.
        runInProcessOfImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        alarms.fireAlarm(alarm);
        // Idling the main looper runs the receiver's posted work before the notifications are
        // counted.
        ShadowLooper.idleMainLooper();

        assertEquals(1, shadowOf(notifications).size());
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.app_name),
                notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(app.getString(R.string.push_notification),
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping the notification opens SplashScreenActivity.
        assertEquals(SplashScreenActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void noReminderInForeground() {
        ShadowAlarmManager.ScheduledAlarm alarm = startAndGetAlarm();
        // With the process in the foreground, the fired alarm posts nothing.
        runInProcessOfImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        alarms.fireAlarm(alarm);
        ShadowLooper.idleMainLooper();
        assertEquals(0, shadowOf(notifications).size());
    }
}

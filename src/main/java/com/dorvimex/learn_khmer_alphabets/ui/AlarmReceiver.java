/*
 * Posts a daily reminder notification that opens the splash screen. setAlarmMng schedules a
 * repeating broadcast to this receiver. onReceive checks whether the app's process is in the
 * foreground; if it is not, setDataForSimpleNotification builds the notification and calls
 * sendNotification to add the tap intent and post it. The builder and counter are instance fields
 * filled in that order, so sendNotification relies on setDataForSimpleNotification having run
 * first.
 */
package com.dorvimex.learn_khmer_alphabets.ui;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationCompat;

import com.dorvimex.learn_khmer_alphabets.R;

import java.util.Calendar;
import java.util.List;

public class AlarmReceiver extends BroadcastReceiver {

    private int currentNotificationID = 0;
    private String notificationTitle;
    private String notificationText;
    private Bitmap icon;
    private NotificationCompat.Builder notificationBuilder;

    private NotificationManager notificationManager;
    private int combinedNotificationCounter;

    @Override
    public void onReceive(Context context, Intent intent) {
        // No notification is posted while the user is already in the app.
        if (!isAppOnForeground(context)) {
            setDataForSimpleNotification(context);
        }
    }

    /** Method which actually triggers a notification using the NotificationManager **/

    private void sendNotification(Context context) {

        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent notificationIntent = new Intent(context, SplashScreenActivity.class);
        PendingIntent pendingNotificationIntent = PendingIntent
                .getActivity(context, 0, notificationIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
        // Tapping starts SplashScreenActivity; FLAG_UPDATE_CURRENT makes the request-code-0
        // pending intent reuse one slot and take this intent's extras.
        notificationBuilder.setContentIntent(pendingNotificationIntent);
        Notification notification = notificationBuilder.build();
        // Auto-cancel removes the notification once tapped, and the default sound is added to
        // whatever defaults the builder set.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_SOUND;

        currentNotificationID++;

        // Wrap the id back to 0 near the int limit.
        int nId = currentNotificationID;
        // For example, the counter's first value is 1, giving id 1; only the value
        // Integer.MAX_VALUE - 1 is posted as id 0.
        if (currentNotificationID == Integer.MAX_VALUE - 1) {
            nId = 0;
        }

        notificationManager.notify(nId, notification);
    }

    private void setDataForSimpleNotification(Context context) {
        this.notificationTitle = context.getString(R.string.app_name);
        this.notificationText = context.getString(R.string.push_notification);
        this.icon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);

        this.notificationBuilder = new NotificationCompat.Builder(
                context);

        this.notificationBuilder
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(this.icon)
                .setContentTitle(this.notificationTitle)
                .setContentText(this.notificationText);

        this.sendNotification(context);
    }

    public static void setAlarmMng(Context context) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // A fixed request code of 100 with FLAG_UPDATE_CURRENT means repeated calls reuse the same
        // PendingIntent, so a new schedule replaces the old alarm rather than adding a second one.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar calendar = Calendar.getInstance();
        // Calendar is lenient by default, so day 31 plus one rolls into the next month; the first
        // trigger is tomorrow at 19:00:00 local time, with milliseconds left as they are now.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 1);
        calendar.set(Calendar.HOUR_OF_DAY, 19);
        calendar.set(Calendar.MINUTE, 00);
        calendar.set(Calendar.SECOND, 00);

        // 1000 * 60 * 60 * 24 is 86,400,000 ms, one day; inexact repeating lets the system shift
        // each delivery.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 1000 * 60 * 60 * 24, alarmIntent);
    }

    /** Check if app runs on foreground */

    private boolean isAppOnForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        // With no process list, the app is treated as not in the foreground, so the notification
        // is posted.
        if (appProcesses == null) {
            return false;
        }
        final String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && appProcess.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

}

/*
 * Keeps one repeating RTC_WAKEUP alarm that fires this receiver once a day at the stored hour and
 * minute; the same receiver handles both that alarm and the boot broadcast. On boot it only
 * reschedules; when the alarm fires it posts the reminder if today is checked, so the alarm goes
 * off every day and the day filter applies only at firing time. scheduleNotification and
 * cancelNotification build the same PendingIntent, so a reschedule replaces the earlier alarm and
 * a cancel removes it.
 */
package com.lannelia.pleo;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.lannelia.pleo.Utils.Utils;

import java.util.Calendar;

/**
 * The daily reminder. Its alarm fires at the time stored by SettingsActivity (20:00 when none) and
 * posts a notification on the days checked there; after a boot the alarm is set again.
 */
public class OnBootReceiver extends BroadcastReceiver {
    /**
     * On Android 8 and up a notification is shown only on a channel that has been created.
     */
    private static final String CHANNEL_ID = "pleo_reminder";
    /**
     * Indexed by DAY_OF_WEEK - 1, since Calendar gives 1 for Sunday through 7 for Saturday.
     */
    private static final int[] DAY_KEYS = {R.string.sun, R.string.mon, R.string.tue, R.string.wed,
            R.string.thu, R.string.fri, R.string.sat};

    @Override
    public void onReceive(Context context, Intent intent) {
        // The alarm's own intent carries no action, so it falls to the else branch.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            scheduleNotification(context);
        } else if (isDayChecked(context, Calendar.getInstance())) {
            showNotification(context);
        }
    }

    public static void scheduleNotification(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Example: at 21:30 with the default 20:00, the first trigger is tomorrow at 20:00, then
        // every 24 hours.
        Calendar next = nextAlarm(Calendar.getInstance(),
                Utils.getIntPreferenceWithDefault("pleo_pref_hour", 20),
                Utils.getIntPreferenceWithDefault("pleo_pref_minute", 0));
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, alarmIntent(context));
    }

    public static void cancelNotification(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(alarmIntent(context));
    }

    /**
     * The first hour:minute after now: today when it is still ahead, else tomorrow.
     */
    static Calendar nextAlarm(Calendar now, int hour, int minute) {
        // Cloned so the caller's now stays unchanged and can still be compared in the check below.
        Calendar next = (Calendar) now.clone();
        next.set(Calendar.HOUR_OF_DAY, hour);
        next.set(Calendar.MINUTE, minute);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        // Equal counts as passed: at exactly 20:00:00.000 a 20:00 alarm moves to tomorrow, and so
        // does the current minute once its seconds are zeroed.
        if (!next.after(now)) {
            next.add(Calendar.DAY_OF_MONTH, 1);
        }
        return next;
    }

    /**
     * The day keys are the day strings, as SettingsActivity writes them; a day never set counts
     * as checked.
     */
    static boolean isDayChecked(Context context, Calendar day) {
        return Utils.getBooleanPreference(context.getString(DAY_KEYS[day.get(Calendar.DAY_OF_WEEK) - 1]));
    }

    private static PendingIntent alarmIntent(Context context) {
        // The same request code, component and flag each time, so the system hands back one
        // PendingIntent, which setRepeating replaces and cancel removes.
        return PendingIntent.getBroadcast(context, 0, new Intent(context, OnBootReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void showNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The app's launcher activity, so tapping opens the app as the home screen would.
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.reminder_text))
                .setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_UPDATE_CURRENT))
                .setAutoCancel(true);
        // Fixed id 1: a new reminder replaces one still showing.
        manager.notify(1, builder.build());
    }
}

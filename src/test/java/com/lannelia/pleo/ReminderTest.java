/*
 * Checks the daily reminder end to end. SettingsActivity's switch, day boxes and time picker
 * enable OnBootReceiver, set its alarm and store the day and time preferences; OnBootReceiver
 * posts the notification only when today is checked and reschedules on boot. Expected trigger
 * times are built from now with at(), which zeroes the seconds as OnBootReceiver.nextAlarm does.
 */
package com.lannelia.pleo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lannelia.pleo.Utils.Utils;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    // Indexed by Calendar.DAY_OF_WEEK - 1, Sunday first: the box and the key that SettingsActivity
    // gives each weekday.
    private static final int[] DAY_BOXES = {R.id.checkboxDay7, R.id.checkboxDay1, R.id.checkboxDay2,
            R.id.checkboxDay3, R.id.checkboxDay4, R.id.checkboxDay5, R.id.checkboxDay6};
    /**
     * The same keys, in the same order, as OnBootReceiver's DAY_KEYS.
     */
    private static final int[] DAY_KEYS = {R.string.sun, R.string.mon, R.string.tue, R.string.wed,
            R.string.thu, R.string.fri, R.string.sat};

    private Context app;
    // The clock that OnBootReceiver reads (Robolectric's SystemClock does not move it), read anew
    // just before each action whose result depends on it.
    private Calendar now;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        now = Calendar.getInstance();
    }

    private ShadowAlarmManager.ScheduledAlarm alarm() {
        // The next alarm set on the shadow AlarmManager, or null when none is set.
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
    }

    /**
     * Absolute ms for hour:minute on the day that is dayOffset days from now.
     */
    private long at(int dayOffset, int hour, int minute) {
        Calendar time = (Calendar) now.clone();
        time.add(Calendar.DAY_OF_MONTH, dayOffset);
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, minute);
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        return time.getTimeInMillis();
    }

    private String todayKey() {
        // The preference key that OnBootReceiver checks for today.
        return app.getString(DAY_KEYS[now.get(Calendar.DAY_OF_WEEK) - 1]);
    }

    private void click(SettingsActivity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void settingsSwitchTheReminderAndItsDaysAndTime() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        CheckBox notification = activity.findViewById(R.id.checkboxNotification);
        CheckBox allDays = activity.findViewById(R.id.checkboxAllDays);
        // Defaults on a first open: reminder on, every day, 20:00.
        assertTrue(notification.isChecked());
        assertTrue(allDays.isChecked());
        assertEquals("20:00", ((TextView) activity.findViewById(R.id.notificationTime)).getText().toString());
        ComponentName receiver = new ComponentName(app, OnBootReceiver.class);

        // Unchecking turns everything off: it stores false, disables the receiver component,
        // removes the alarm and disables the all-days box.
        click(activity, R.id.checkboxNotification);
        assertFalse(Utils.getBooleanPreference("pleo_notification_stat"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(receiver));
        assertNull(alarm());
        assertFalse(allDays.isEnabled());
        click(activity, R.id.layoutTime);
        // While the reminder is off, tapping the time row opens no picker.
        assertNull(activity.getFragmentManager().findFragmentByTag("Timepickerdialog"));

        // Read again because the alarm below is computed from the time of this click.
        now = Calendar.getInstance();
        click(activity, R.id.checkboxNotification);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(receiver));
        // 20:00 today while it is still ahead, else tomorrow; it then repeats every INTERVAL_DAY.
        assertEquals(at(now.get(Calendar.HOUR_OF_DAY) < 20 ? 0 : 1, 20, 0), alarm().getTriggerAtMs());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm().getIntervalMs());

        int todayBox = DAY_BOXES[now.get(Calendar.DAY_OF_WEEK) - 1];
        // Unticking today's box stores false for today and unticks all days.
        click(activity, todayBox);
        assertFalse(Utils.getBooleanPreference(todayKey()));
        assertFalse(allDays.isChecked());
        // Ticking all days ticks today's box again and stores true.
        click(activity, R.id.checkboxAllDays);
        assertTrue(((CheckBox) activity.findViewById(todayBox)).isChecked());
        assertTrue(Utils.getBooleanPreference(todayKey()));

        click(activity, R.id.layoutTime);
        TimePickerDialog picker = (TimePickerDialog) activity.getFragmentManager().findFragmentByTag("Timepickerdialog");
        assertTrue(picker.isAdded());
        // Called directly, as the picker's OK button would call it.
        activity.onTimeSet(picker, 7, 5, 0);
        // Hour and minute are both zero-padded.
        assertEquals("07:05", ((TextView) activity.findViewById(R.id.notificationTime)).getText().toString());
        assertEquals(7, Utils.getIntPreference("pleo_pref_hour"));
        // The minute of now is no longer ahead, so the reminder comes tomorrow at that time.
        now = Calendar.getInstance();
        activity.onTimeSet(picker, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), 0);
        assertEquals(at(1, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE)), alarm().getTriggerAtMs());
    }

    @Test
    public void alarmNotifiesOnCheckedDaysOnlyAndBootSchedulesAgain() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        OnBootReceiver receiver = new OnBootReceiver();
        // With today unchecked, the alarm broadcast posts nothing.
        Utils.setBooleanPreference(todayKey(), false);
        receiver.onReceive(app, new Intent(app, OnBootReceiver.class));
        assertEquals(0, shadowOf(manager).getAllNotifications().size());

        Utils.setBooleanPreference(todayKey(), true);
        receiver.onReceive(app, new Intent(app, OnBootReceiver.class));
        // With today checked, it posts the reminder, and tapping it opens the launcher's
        // WelcomeActivity.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.reminder_text), shadowOf(notification).getContentText().toString());
        assertEquals(WelcomeActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // Two minutes on is still ahead, so boot schedules it for that minute, today or, just
        // before midnight, tomorrow.
        now = Calendar.getInstance();
        now.add(Calendar.MINUTE, 2);
        Utils.setIntPreference("pleo_pref_hour", now.get(Calendar.HOUR_OF_DAY));
        Utils.setIntPreference("pleo_pref_minute", now.get(Calendar.MINUTE));
        // The boot broadcast only reschedules, reading the hour and minute stored just above.
        receiver.onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(at(0, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE)), alarm().getTriggerAtMs());
    }
}

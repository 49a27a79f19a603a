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
import android.os.SystemClock;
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
    private Context app;
    private Calendar now;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        now = Calendar.getInstance();
        now.set(2026, Calendar.DECEMBER, 16, 10, 0, 0); // a Wednesday
        now.set(Calendar.MILLISECOND, 0);
        SystemClock.setCurrentTimeMillis(now.getTimeInMillis());
    }

    private ShadowAlarmManager.ScheduledAlarm alarm() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
    }

    private long at(int dayOffset, int hour, int minute) {
        Calendar time = (Calendar) now.clone();
        time.add(Calendar.DAY_OF_MONTH, dayOffset);
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, minute);
        return time.getTimeInMillis();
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
        assertTrue(notification.isChecked());
        assertTrue(allDays.isChecked());
        assertEquals("20:00", ((TextView) activity.findViewById(R.id.notificationTime)).getText().toString());
        ComponentName receiver = new ComponentName(app, OnBootReceiver.class);

        click(activity, R.id.checkboxNotification);
        assertFalse(Utils.getBooleanPreference("pleo_notification_stat"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(receiver));
        assertNull(alarm());
        assertFalse(allDays.isEnabled());
        click(activity, R.id.layoutTime);
        assertNull(activity.getFragmentManager().findFragmentByTag("Timepickerdialog"));

        click(activity, R.id.checkboxNotification);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(receiver));
        assertEquals(at(0, 20, 0), alarm().getTriggerAtMs());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm().getIntervalMs());

        click(activity, R.id.checkboxDay3);
        assertFalse(Utils.getBooleanPreference(app.getString(R.string.wed)));
        assertFalse(allDays.isChecked());
        click(activity, R.id.checkboxAllDays);
        assertTrue(((CheckBox) activity.findViewById(R.id.checkboxDay3)).isChecked());
        assertTrue(Utils.getBooleanPreference(app.getString(R.string.wed)));

        click(activity, R.id.layoutTime);
        TimePickerDialog picker = (TimePickerDialog) activity.getFragmentManager().findFragmentByTag("Timepickerdialog");
        assertTrue(picker.isAdded());
        activity.onTimeSet(picker, 7, 5, 0);
        assertEquals("07:05", ((TextView) activity.findViewById(R.id.notificationTime)).getText().toString());
        assertEquals(7, Utils.getIntPreference("pleo_pref_hour"));
        // 07:05 has passed today, so the reminder comes tomorrow.
        assertEquals(at(1, 7, 5), alarm().getTriggerAtMs());
    }

    @Test
    public void alarmNotifiesOnCheckedDaysOnlyAndBootSchedulesAgain() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        OnBootReceiver receiver = new OnBootReceiver();
        Utils.setBooleanPreference(app.getString(R.string.wed), false);
        receiver.onReceive(app, new Intent(app, OnBootReceiver.class));
        assertEquals(0, shadowOf(manager).getAllNotifications().size());

        Utils.setBooleanPreference(app.getString(R.string.wed), true);
        receiver.onReceive(app, new Intent(app, OnBootReceiver.class));
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.reminder_text), shadowOf(notification).getContentText().toString());
        assertEquals(WelcomeActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        Utils.setIntPreference("pleo_pref_hour", 12);
        Utils.setIntPreference("pleo_pref_minute", 30);
        receiver.onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(at(0, 12, 30), alarm().getTriggerAtMs());
    }
}

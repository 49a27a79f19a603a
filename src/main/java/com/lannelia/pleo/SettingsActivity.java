/*
 * Lets the user turn a notification on or off, choose the weekdays it applies to and set its hour
 * and minute, saving each change through Utils preferences as soon as it happens. onCreate binds
 * the views and restores the saved state into the checkboxes and the time label. Only after that
 * does it attach listeners, so restoring the state neither rewrites preferences nor reschedules
 * anything. The master checkbox enables or disables OnBootReceiver and schedules or cancels the
 * notification, and it also dims and disables the day checkboxes. The all-days box and the seven
 * day boxes keep each other in step, and picking a time stores it and reschedules.
 */
package com.lannelia.pleo;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannelia.pleo.Utils.Utils;
import com.lannelia.pleo.Views.MyTextView;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.Calendar;

/**
 * Acts as its own TimePickerDialog listener, so a time picked in timeSelected comes back through
 * onTimeSet.
 */
public class SettingsActivity extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener {

    /**
     * Every bound field is null until ButterKnife.bind runs in onCreate. checkboxDay1 through
     * checkboxDay7 are stored under the mon through sun string keys, in that order.
     */
    @BindView(R.id.checkboxNotification)
    CheckBox checkboxNotification;
    @BindView(R.id.checkboxAllDays)
    CheckBox checkboxAllDays;
    @BindView(R.id.checkboxDay1)
    CheckBox checkboxDay1;
    @BindView(R.id.checkboxDay2)
    CheckBox checkboxDay2;
    @BindView(R.id.checkboxDay3)
    CheckBox checkboxDay3;
    @BindView(R.id.checkboxDay4)
    CheckBox checkboxDay4;
    @BindView(R.id.checkboxDay5)
    CheckBox checkboxDay5;
    @BindView(R.id.checkboxDay6)
    CheckBox checkboxDay6;
    @BindView(R.id.checkboxDay7)
    CheckBox checkboxDay7;
    @BindView(R.id.layoutTime)
    LinearLayout layoutTime;
    @BindView(R.id.layoutDays)
    LinearLayout layoutDays;
    @BindView(R.id.notificationTime)
    MyTextView notificationTime;

    /**
     * Set to this activity at the start of onCreate and read by the anonymous listeners,
     * setAllDays and onTimeSet.
     */
    private Context context;

    /**
     * Reached through the click binding on layoutTime, and does nothing while notifications are
     * off. The dialog opens at the current hour and minute rather than the saved time, and the
     * final true asks for 24-hour mode. The choice arrives in onTimeSet.
     */
    @OnClick(R.id.layoutTime)
    public void timeSelected() {
        if (!checkboxNotification.isChecked()) {
            return;
        }
        Calendar now = Calendar.getInstance();
        TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(this,
                now.get(Calendar.HOUR_OF_DAY),
                now.get(Calendar.MINUTE),
                true);
        timePickerDialog.show(getFragmentManager(), "Timepickerdialog");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        context = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Has to follow setContentView because the views are looked up in the inflated layout. It
        // must also come before the bound fields are first used just below.
        ButterKnife.bind(this);

        // The master switch is restored before its listener is attached, so this setChecked
        // neither touches the receiver setting nor reschedules. Off means 0.2 alpha and disabled
        // day boxes.
        if (Utils.getBooleanPreference("pleo_notification_stat")) {
            checkboxNotification.setChecked(true);
            layoutDays.setAlpha(1.0f);
            setDaysEnabled(true);
        } else {
            checkboxNotification.setChecked(false);
            layoutDays.setAlpha(0.2f);
            setDaysEnabled(false);
        }

        // Each day is read under the resolved mon through sun string. The click listeners and
        // setAllDays write the same keys, so all of them must stay identical.
        checkboxDay1.setChecked(Utils.getBooleanPreference(context.getResources().getString(R.string.mon)));
        checkboxDay2.setChecked(Utils.getBooleanPreference(context.getResources().getString(R.string.tue)));
        checkboxDay3.setChecked(Utils.getBooleanPreference(context.getResources().getString(R.string.wed)));
        checkboxDay4.setChecked(Utils.getBooleanPreference(context.getResources().getString(R.string.thu)));
        checkboxDay5.setChecked(Utils.getBooleanPreference(context.getResources().getString(R.string.fri)));
        checkboxDay6.setChecked(Utils.getBooleanPreference(context.getResources().getString(R.string.sat)));
        checkboxDay7.setChecked(Utils.getBooleanPreference(context.getResources().getString(R.string.sun)));
        // The all-days box is derived rather than stored. For example, six of the seven days saved
        // as true leave it unchecked.
        checkboxAllDays.setChecked(areAllDaysChecked());

        updateTimeText();


        checkboxNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Enables the OnBootReceiver component when the box is checked and disables it
                // when unchecked. DONT_KILL_APP keeps the running app alive across the change.
                // This setting lives in the package manager, separately from the preference
                // written below.
                int state = isChecked ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
                ComponentName receiver = new ComponentName(context, OnBootReceiver.class);
                getPackageManager().setComponentEnabledSetting(receiver, state, PackageManager.DONT_KILL_APP);
                // The preference write and the scheduling follow the UI change, so
                // pleo_notification_stat and the scheduled notification track the checkbox.
                if (isChecked) {
                    layoutDays.setAlpha(1.0f);
                    setDaysEnabled(true);
                    Utils.setBooleanPreference("pleo_notification_stat", true);
                    OnBootReceiver.scheduleNotification(context);
                } else {
                    layoutDays.setAlpha(0.2f);
                    setDaysEnabled(false);
                    Utils.setBooleanPreference("pleo_notification_stat", false);
                    OnBootReceiver.cancelNotification(context);
                }
            }
        });

        // Uses a click listener, not a checked-change listener, so the setChecked calls made from
        // the day listeners do not fire it and fill or wipe every day. When it runs, isChecked
        // already holds the new state.
        checkboxAllDays.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckBox cb = (CheckBox) view;
                boolean checked = cb.isChecked();

                setAllDays(checked);
            }
        });

        // Checking a day rechecks all seven and ticks the all-days box only if this day completed
        // the set. Unchecking any day always clears the all-days box. The same pattern repeats
        // below for each day with its own key.
        checkboxDay1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (((CheckBox) view).isChecked()) {
                    if (areAllDaysChecked()) {
                        checkboxAllDays.setChecked(true);
                    }
                    Utils.setBooleanPreference(context.getResources().getString(R.string.mon), true);
                } else {
                    checkboxAllDays.setChecked(false);
                    Utils.setBooleanPreference(context.getResources().getString(R.string.mon), false);
                }
            }
        });
        checkboxDay2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (((CheckBox) view).isChecked()) {
                    if (areAllDaysChecked()) {
                        checkboxAllDays.setChecked(true);
                    }
                    Utils.setBooleanPreference(context.getResources().getString(R.string.tue), true);
                } else {
                    checkboxAllDays.setChecked(false);
                    Utils.setBooleanPreference(context.getResources().getString(R.string.tue), false);
                }
            }
        });
        checkboxDay3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (((CheckBox) view).isChecked()) {
                    if (areAllDaysChecked()) {
                        checkboxAllDays.setChecked(true);
                    }
                    Utils.setBooleanPreference(context.getResources().getString(R.string.wed), true);
                } else {
                    checkboxAllDays.setChecked(false);
                    Utils.setBooleanPreference(context.getResources().getString(R.string.wed), false);
                }
            }
        });
        checkboxDay4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (((CheckBox) view).isChecked()) {
                    if (areAllDaysChecked()) {
                        checkboxAllDays.setChecked(true);
                    }
                    Utils.setBooleanPreference(context.getResources().getString(R.string.thu), true);
                } else {
                    checkboxAllDays.setChecked(false);
                    Utils.setBooleanPreference(context.getResources().getString(R.string.thu), false);
                }
            }
        });
        checkboxDay5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (((CheckBox) view).isChecked()) {
                    if (areAllDaysChecked()) {
                        checkboxAllDays.setChecked(true);
                    }
                    Utils.setBooleanPreference(context.getResources().getString(R.string.fri), true);
                } else {
                    checkboxAllDays.setChecked(false);
                    Utils.setBooleanPreference(context.getResources().getString(R.string.fri), false);
                }
            }
        });
        checkboxDay6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (((CheckBox) view).isChecked()) {
                    if (areAllDaysChecked()) {
                        checkboxAllDays.setChecked(true);
                    }
                    Utils.setBooleanPreference(context.getResources().getString(R.string.sat), true);
                } else {
                    checkboxAllDays.setChecked(false);
                    Utils.setBooleanPreference(context.getResources().getString(R.string.sat), false);
                }
            }
        });
        checkboxDay7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (((CheckBox) view).isChecked()) {
                    if (areAllDaysChecked()) {
                        checkboxAllDays.setChecked(true);
                    }
                    Utils.setBooleanPreference(context.getResources().getString(R.string.sun), true);
                } else {
                    checkboxAllDays.setChecked(false);
                    Utils.setBooleanPreference(context.getResources().getString(R.string.sun), false);
                }
            }
        });
    }

    /**
     * Sets the seven boxes and then writes each key itself, because setChecked does not fire the
     * day click listeners that would otherwise save them.
     */
    private void setAllDays(boolean state) {
        if (state) {
            checkboxDay1.setChecked(true);
            checkboxDay2.setChecked(true);
            checkboxDay3.setChecked(true);
            checkboxDay4.setChecked(true);
            checkboxDay5.setChecked(true);
            checkboxDay6.setChecked(true);
            checkboxDay7.setChecked(true);

            Utils.setBooleanPreference(context.getResources().getString(R.string.mon), true);
            Utils.setBooleanPreference(context.getResources().getString(R.string.tue), true);
            Utils.setBooleanPreference(context.getResources().getString(R.string.wed), true);
            Utils.setBooleanPreference(context.getResources().getString(R.string.thu), true);
            Utils.setBooleanPreference(context.getResources().getString(R.string.fri), true);
            Utils.setBooleanPreference(context.getResources().getString(R.string.sat), true);
            Utils.setBooleanPreference(context.getResources().getString(R.string.sun), true);

        } else {
            checkboxDay1.setChecked(false);
            checkboxDay2.setChecked(false);
            checkboxDay3.setChecked(false);
            checkboxDay4.setChecked(false);
            checkboxDay5.setChecked(false);
            checkboxDay6.setChecked(false);
            checkboxDay7.setChecked(false);

            Utils.setBooleanPreference(context.getResources().getString(R.string.mon), false);
            Utils.setBooleanPreference(context.getResources().getString(R.string.tue), false);
            Utils.setBooleanPreference(context.getResources().getString(R.string.wed), false);
            Utils.setBooleanPreference(context.getResources().getString(R.string.thu), false);
            Utils.setBooleanPreference(context.getResources().getString(R.string.fri), false);
            Utils.setBooleanPreference(context.getResources().getString(R.string.sat), false);
            Utils.setBooleanPreference(context.getResources().getString(R.string.sun), false);
        }
    }

    /**
     * Enables or disables the all-days box and the seven days together, while callers apply the
     * layoutDays alpha separately. The time row is left alone here because timeSelected checks the
     * master switch itself.
     */
    private void setDaysEnabled(boolean state) {
        checkboxAllDays.setEnabled(state);
        checkboxDay1.setEnabled(state);
        checkboxDay2.setEnabled(state);
        checkboxDay3.setEnabled(state);
        checkboxDay4.setEnabled(state);
        checkboxDay5.setEnabled(state);
        checkboxDay6.setEnabled(state);
        checkboxDay7.setEnabled(state);
    }

    /**
     * Starts from day 1 and forces false once any later day is unchecked, so the result is true
     * only when all seven are checked. For example, only day 4 unchecked yields false.
     */
    private boolean areAllDaysChecked() {
        boolean state = checkboxDay1.isChecked();
        state = checkboxDay2.isChecked() ? state : false;
        state = checkboxDay3.isChecked() ? state : false;
        state = checkboxDay4.isChecked() ? state : false;
        state = checkboxDay5.isChecked() ? state : false;
        state = checkboxDay6.isChecked() ? state : false;
        state = checkboxDay7.isChecked() ? state : false;

        return state;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home is the toolbar's Up arrow enabled in onCreate. Finishing needs no extra save, since
        // each change was already written when it was made.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Pads hour and minute to two digits and ignores seconds, so 9 and 5 show as 09:05. It stores
     * both values first, then cancels and schedules again, so rescheduling happens after the new
     * time is saved.
     */
    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        String hourString = hourOfDay < 10 ? "0" + hourOfDay : "" + hourOfDay;
        String minuteString = minute < 10 ? "0" + minute : "" + minute;
        String time = hourString + ":" + minuteString;
        notificationTime.setText(time);
        Utils.setIntPreference("pleo_pref_hour", hourOfDay);
        Utils.setIntPreference("pleo_pref_minute", minute);

        OnBootReceiver.cancelNotification(context);
        OnBootReceiver.scheduleNotification(context);
    }

    /**
     * Falls back to 20 and 0 when nothing is stored, so a first run shows 20:00. The padding
     * matches onTimeSet.
     */
    private void updateTimeText() {
        int hour = Utils.getIntPreferenceWithDefault("pleo_pref_hour", 20);
        int minute = Utils.getIntPreferenceWithDefault("pleo_pref_minute", 0);
        String hourString = hour < 10 ? "0" + hour : "" + hour;
        String minuteString = minute < 10 ? "0" + minute : "" + minute;
        String time = hourString + ":" + minuteString;
        notificationTime.setText(time);
    }
}

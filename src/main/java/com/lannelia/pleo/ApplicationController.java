/*
 * Starts app-wide services once per process, before any activity runs: the ad SDK, the shared
 * preferences exposed through the static field, the prebuilt database, a launch counter and
 * Facebook event logging.
 */
package com.lannelia.pleo;

import android.content.SharedPreferences;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.MobileAds;
import com.lannelia.pleo.Database.DataBaseHelper;
import com.lannelia.pleo.Utils.Utils;
import com.orm.SugarApp;

public class ApplicationController extends SugarApp {
    private static ApplicationController instance;
    public static SharedPreferences preferences;

    @Override
    public void onCreate() {
        super.onCreate();

        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");

        instance = this;

        //Initialize shared preference
        preferences = getSharedPreferences(getPackageName() + "_" + "pleo_pref", 0);
        // The stored videos come from the prebuilt database, copied before Sugar's first query.
        new DataBaseHelper(this).initializeDatabase();
        // Counts launches; DescriptionActivity compares this count with rateCounter to decide when
        // to offer the rate dialog.
        Utils.setIntPreference("openAppCounter", Utils.getIntPreference("openAppCounter") + 1);
        FacebookSdk.sdkInitialize(getApplicationContext());

        AppEventsLogger.activateApp(this);
    }
}

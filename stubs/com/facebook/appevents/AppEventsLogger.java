package com.facebook.appevents;

import android.app.Application;

/**
 * Stand-in for the Facebook SDK's app events: activating it does nothing.
 */
public class AppEventsLogger {
    /**
     * Empty; the real call logs an app activation.
     */
    public static void activateApp(Application application) {
    }
}

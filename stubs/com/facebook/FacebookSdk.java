package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK, which is not rebuilt here: initialising it does nothing.
 */
public class FacebookSdk {
    /**
     * Empty; the real call initialises the SDK.
     */
    public static void sdkInitialize(Context context) {
    }
}

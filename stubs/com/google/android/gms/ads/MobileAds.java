package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the mobile ads SDK, which is not rebuilt here: initialising it does nothing.
 */
public class MobileAds {
    /**
     * Empty; the real call initialises the ads SDK.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}

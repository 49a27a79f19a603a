package com.google.android.gms.ads;

/**
 * Stand-in for the mobile ads SDK's listener: told when an interstitial is closed.
 */
public class AdListener {
    public void onAdClosed() {
    }
}

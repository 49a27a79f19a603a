package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for the Fabric kit loader: it starts nothing.
 */
public class Fabric {
    /**
     * Ignores the kits, which the real Fabric.with initialises.
     */
    public static Fabric with(Context context, Object... kits) {
        return new Fabric();
    }
}

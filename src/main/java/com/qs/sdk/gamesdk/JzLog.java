/*
 * Sends SDK messages to the Android error log under tag "jzsdk" while enabled, which is the
 * default.
 */
package com.qs.sdk.gamesdk;

import android.util.Log;

public class JzLog {

    private static boolean enabled = true;

    public static void log(String message) {
        if (enabled) {
            Log.e("jzsdk", message);
        }
    }

    protected static void setEnabled(boolean enable) {
        enabled = enable;
    }

}

/*
 * Writes debug messages to the Android log under the fixed tag or a given one; a null message
 * prints as "null".
 */
package com.priveto.mercury.android.sdk.util;

/** Log of the mirror SDK (android.util.Log). */
public class FLogger {
    private static final String DEFAULT_TAG = "Mercury";

    public static void d(String msg) {
        android.util.Log.d(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }
}

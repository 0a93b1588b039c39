/*
 * Static wrappers that prefix each message with the current thread's name in square brackets; the
 * e and w variants hand the result to android.util.Log, with any Throwable appended as text.
 */
package com.alipay.android.clientintent.util;

import android.util.Log;

public class LogUtils {

    public static void e(String TAG, String msg) {
        // On a thread named main, msg "x" becomes "[main]x", with no space after the bracket.
        Log.e(TAG, "[" + Thread.currentThread().getName() + "]" + msg);
    }

    public static void w(String TAG, String msg) {
        Log.w(TAG, "[" + Thread.currentThread().getName() + "]" + msg);

    }

    public static void e(String TAG, Throwable tr) {
        Log.e(TAG, "[" + Thread.currentThread().getName() + "]" + tr);
    }

    public static void w(String TAG, String msg, Throwable tr) {
        // The throwable is joined through its toString directly after msg with no separator, so no
        // stack trace is logged.
        Log.w(TAG, "[" + Thread.currentThread().getName() + "]" + msg + tr);
    }

    public static void e(String TAG, String msg, Throwable tr) {
        Log.e(TAG, "[" + Thread.currentThread().getName() + "]" + msg + tr);
    }

    // Builds the message but does not output it.
    public static void d(String TAG, String msg) {
        StringBuilder sb = new StringBuilder();
        sb.append("[").append(Thread.currentThread().getName()).append("]").append(msg);
    }

    // Builds the message but does not output it.
    public static void i(String TAG, String msg) {
            StringBuilder sb = new StringBuilder();
            sb.append("[").append(Thread.currentThread().getName()).append("]").append(msg);
    }

}

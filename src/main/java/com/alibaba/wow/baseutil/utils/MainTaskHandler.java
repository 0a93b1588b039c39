/*
 * Posts, delays and cancels Runnables on the main thread through one lazily created Handler bound
 * to the main Looper. If a Handler call fails, the error is logged instead of thrown.
 */
package com.alibaba.wow.baseutil.utils;

import android.os.Handler;
import android.os.Looper;

public class MainTaskHandler {
    private static volatile Handler handler;

    private static final String TAG = "MainTaskHandler";

    private static Handler getHandler(){
        // Double-checked locking: the volatile field lets threads skip the lock once the Handler
        // exists, while only one thread creates it.
        if (handler==null){
            synchronized (MainTaskHandler.class){
                if (handler ==null) {
                    handler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return handler;
    }

    public static void post(Runnable runnable) {
        try {
            getHandler().post(runnable);
        } catch (Exception e) {
            LogUtils.e(TAG, "post runnable exception:"+e.getMessage());
        }
    }

    public static void postDelayed(Runnable runnable, long delay) {
        try {
            getHandler().postDelayed(runnable, delay);
        } catch (Exception e) {
            LogUtils.e(TAG, "post delayed runnable exception:" + e.getMessage());
        }
    }

    public static void removeCallback(Runnable runnable) {
        try {
            // Removes only pending posts of this same Runnable instance, whether they were posted
            // with or without a delay.
            getHandler().removeCallbacks(runnable);
        } catch (Exception e) {
            LogUtils.e(TAG, "remove callback exception:" + e.getMessage());
        }
    }
}

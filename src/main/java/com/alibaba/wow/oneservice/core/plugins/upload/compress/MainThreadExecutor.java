/*
 * Runs runnables on the main thread through one shared main-looper handler, either as soon as
 * possible or after a delay in milliseconds, and logs a failure to post instead of throwing.
 */
package com.alibaba.wow.oneservice.core.plugins.upload.compress;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.wow.baseutil.utils.LogUtils;

/**
 * MainThreadExecutor
 */
public class MainThreadExecutor {

    /**
     * Created when the class loads, so any thread can post to the main thread through it.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void execute(Runnable r) {
        try {
            mainHandler.post(r);
        } catch (Exception e) {
            LogUtils.error("login.MainThreadExecutor", "MainThreadExecutor.excute failed."+e);
            e.printStackTrace();
        }
    }

    public static void executeDelayed(Runnable r, long delay) {
        try {
            mainHandler.postDelayed(r, delay);
        } catch (Exception e) {
            LogUtils.error("login.MainThreadExecutor", "MainThreadExecutor.excute failed."+e);
            e.printStackTrace();
        }
    }
}

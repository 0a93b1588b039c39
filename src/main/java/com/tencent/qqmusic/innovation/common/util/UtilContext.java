package com.tencent.qqmusic.innovation.common.util;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

/**
 * Holds the application context that the SDK's utilities read. It is set by init from the SDK's
 * first start task and cleared by release.
 */
public class UtilContext {
    @SuppressLint("StaticFieldLeak")
    private static volatile Context appContext;

    public static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static void release() {
        appContext = null;
    }

    /**
     * The context given to init, or else the current process's Application.
     */
    public static Context getContext() {
        Context context = appContext;
        if (context == null) {
            context = currentApplication();
            appContext = context;
        }
        return context;
    }

    public static Application getApp() {
        Context context = getContext();
        if (context instanceof Application) {
            return (Application) context;
        }
        return context == null ? null : (Application) context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return getContext();
    }

    public static Context e() {
        return getContext();
    }

    public static Context coreContext() {
        return getContext();
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Throwable e) {
            return null;
        }
    }
}

package com.alipay.watch.common.app;

import android.content.Context;

/** The application context of the glasses/watch common layer (set at SDK start). */
public class WatchApp {
    private static volatile Context sContext;

    public static void set(Context context) {
        sContext = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context get() {
        return sContext;
    }
}

// Stand-in for the common resource library: the application context for shared resources.
package com.taobao.android.common_resource;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

/** The application context, taken from the running ActivityThread when nobody set it. */
public final class CommonResource {
    @SuppressLint("StaticFieldLeak")
    private static volatile Context context;

    private CommonResource() {
    }

    public static void setContext(Context c) {
        context = c == null ? null : c.getApplicationContext();
    }

    public static Context getContext() {
        if (context == null) {
            try {
                Application app = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                context = app;
            } catch (Exception ignored) {
                // no running application
            }
        }
        return context;
    }
}

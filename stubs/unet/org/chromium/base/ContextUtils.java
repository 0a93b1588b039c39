// Stand-in for Chromium's base context holder (unet.org.chromium.base.ContextUtils).
package unet.org.chromium.base;

import android.content.Context;

/**
 * Keeps the application context, else the context itself; null is ignored.
 */
public class ContextUtils {
    private static volatile Context applicationContext;

    public static void initApplicationContext(Context context) {
        if (context != null) applicationContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}

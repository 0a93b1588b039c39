package com.tencent.qqmusic.innovation.common.util;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Keeps the jar files that jar: URLs open (resources read from the APK) from staying cached in
 * memory once memory runs low.
 */
public class JarURLMonitor {
    private static final String TAG = "JarURLMonitor";
    private static final JarURLMonitor INSTANCE = new JarURLMonitor();

    public static JarURLMonitor getInstance() {
        return INSTANCE;
    }

    /** Turns off URL connection caching, so the jar files are closed after each read. */
    public void release(Context context) {
        try {
            URLConnection connection = new URL("jar:file:" + context.getApplicationInfo().sourceDir + "!/").openConnection();
            connection.setDefaultUseCaches(false);
        } catch (IOException e) {
            Log.w(TAG, "release: " + e);
        }
    }
}

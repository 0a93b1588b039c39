package com.tencent.qqmusic.innovation.common.util.soloader;

import android.content.Context;

/**
 * Holds the host's {@link SoloaderListener} between init and release, so native libraries are looked up
 * through it.
 */
public final class SoLibraryManager {

    private static Context sContext;
    private static SoloaderListener sListener;

    private SoLibraryManager() {
    }

    public static synchronized void init(Context context, SoloaderListener listener) {
        sContext = context == null ? null : context.getApplicationContext();
        sListener = listener;
    }

    public static synchronized void release() {
        sContext = null;
        sListener = null;
    }
}

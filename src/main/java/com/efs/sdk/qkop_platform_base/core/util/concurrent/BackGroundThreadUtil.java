/*
 * Starts one shared HandlerThread when the class loads, so its looper is ready for handlers built
 * on it.
 */
package com.efs.sdk.qkop_platform_base.core.util.concurrent;

import android.os.HandlerThread;

/**
 * The reporter's background thread.
 */
public class BackGroundThreadUtil {
    public static final HandlerThread handlerThread = new HandlerThread("efs-background");

    static {
        handlerThread.start();
    }
}

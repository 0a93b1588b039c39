// Stand-in for the efs reporting SDK's BackGroundThreadUtil (not served by any registry): the reporter's background looper thread.
package com.efs.sdk.base.core.util.concurrent;

import android.os.HandlerThread;

public class BackGroundThreadUtil {
    public static final HandlerThread handlerThread = new HandlerThread("efs-base");

    static {
        handlerThread.start();
    }
}

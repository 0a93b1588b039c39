// Stand-in for the efs reporting SDK's CacheScheduler (not served by any registry): the handler that schedules cache uploads; with no server its messages are dropped.
package com.efs.sdk.base.core.cache;

import android.os.Handler;
import android.os.Looper;

import com.efs.sdk.base.core.util.concurrent.BackGroundThreadUtil;

public class CacheScheduler extends Handler {
    private static volatile CacheScheduler instance;

    private CacheScheduler(Looper looper) {
        super(looper);
    }

    public static CacheScheduler getInstance() {
        if (instance == null) {
            synchronized (CacheScheduler.class) {
                if (instance == null) {
                    instance = new CacheScheduler(BackGroundThreadUtil.handlerThread.getLooper());
                }
            }
        }
        return instance;
    }
}

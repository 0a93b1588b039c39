/*
 * Singleton that counts permission-denied events on Xiaomi devices and reports once to the MIUI
 * monitor when ten arrive within a minute of the first. Counting is off at start because reported
 * begins true. Only reset turns it on, and after a report it stays off until the next reset.
 */
package com.tencent.qqmusicplayerprocess.network;

import com.tencent.qqmusic.module.common.functions.Action1;
import com.tencent.qqmusicplayerprocess.network.util.ModelUtil;
import com.lordaren.cyclone.Cyclone;
import com.lordaren.cyclone.CycloneLog;
import com.lordaren.cyclone.builder.monitor.MiuiMonitor;

/**
 * 统计权限拒绝异常，短时间内次数过多时通知 MIUI 监控
 */
public class NPDManager {
    private static final String TAG = "NPDManager";

    private static final int MAX_DENIED_COUNT = 10;

    private int deniedCount;

    private long firstDeniedTime;

    /**
     * Starts true, so every call to onPermissionDenied is ignored until reset has run.
     */
    private boolean reported = true;

    private static final int TIME_WINDOW_MS = 60 * 1000;

    public static NPDManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void onPermissionDenied() {
        if (!ModelUtil.INSTANCE.isXiaomi()) {
            return;
        }
        if (reported) {
            return;
        }
        deniedCount++;
        if (firstDeniedTime == 0) {
            firstDeniedTime = System.currentTimeMillis();
        }
        CycloneLog.logger.infoFormat(TAG, "[catchPermissionDeniedException]count=%d,time=%d", deniedCount, firstDeniedTime);
        // On the tenth event the window is checked: first at 0 s and tenth at 45 s reports; tenth
        // at 70 s only clears the counters, so the next event starts a new window.
        if (deniedCount >= MAX_DENIED_COUNT) {
            long end = System.currentTimeMillis();
            if (end - firstDeniedTime <= TIME_WINDOW_MS) {
                reported = true;
                Cyclone.monitor.miui.apply(new Action1<MiuiMonitor>() {
                    @Override
                    public void call(MiuiMonitor miuiMonitor) {
                        miuiMonitor.reportPermissionDenied();
                    }
                });
            }
            deniedCount = 0;
            firstDeniedTime = 0;
        }
    }

    public void reset() {
        CycloneLog.logger.info(TAG, "[reset]");
        reported = false;
        deniedCount = 0;
        firstDeniedTime = 0;
    }


    /**
     * The holder class is initialized on the first getInstance call, which creates the single
     * instance lazily.
     */
    private static class InstanceHolder {
        private static final NPDManager INSTANCE = new NPDManager();
    }

}

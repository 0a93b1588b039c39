package com.alipay.glass;

import android.content.Context;

import com.alipay.glass.log.Log;

/**
 * The payment's long connection to the sync service (pushes of pay results during a session). The
 * sync service is a server that is not part of this app: opening only records the session's tid,
 * and no message arrives (not connected).
 */
public class GlassWebsyncMgr {
    private static final String TAG = "GlassWebsyncMgr";
    private static volatile GlassWebsyncMgr instance;
    private String openTid;

    public static GlassWebsyncMgr getInstance(Context context) {
        if (instance == null) {
            synchronized (GlassWebsyncMgr.class) {
                if (instance == null) {
                    instance = new GlassWebsyncMgr();
                }
            }
        }
        return instance;
    }

    public synchronized void openWebSync(String env, String tid) {
        openTid = tid;
        Log.i(TAG, "openWebSync tid=" + tid + ": sync service not connected");
    }

    public synchronized void closeWebSync() {
        if (openTid != null) {
            Log.i(TAG, "closeWebSync tid=" + openTid);
            openTid = null;
        }
    }
}

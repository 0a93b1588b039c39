/*
 * Holds one process-wide reporter state, reached through getInstance: volatile debug and log
 * switches, a uid, the public params and a GlobalInfo map. setUid mirrors the uid into
 * globalInfo.infoMap under "uid", so both stay in step while callers go through it.
 */
package com.efs.sdk.qkop_platform_base.core.config.global;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide reporter state: debug and log switches, uid, public params sent with every log,
 * and global info.
 */
public class ReporterContext {
    private static final ReporterContext INSTANCE = new ReporterContext();

    public volatile boolean debug;
    public volatile boolean logEnabled;
    public final GlobalInfo globalInfo = new GlobalInfo();
    private final Map<String, String> mPublicParams = new ConcurrentHashMap<>();
    private volatile String mUid;

    public static class GlobalInfo {
        public final Map<String, Object> infoMap = new ConcurrentHashMap<>();
    }

    public static ReporterContext getInstance() {
        return INSTANCE;
    }

    public Map<String, String> getPublicParams() {
        // Returns a copy, so editing the result leaves the stored params unchanged.
        return new HashMap<>(mPublicParams);
    }

    public void addPublicParam(String key, String value) {
        if (key == null) return;
        // A null value removes the key, so addPublicParam("k", null) clears "k"; a
        // ConcurrentHashMap would reject a null value anyway.
        if (value == null) {
            mPublicParams.remove(key);
        } else {
            mPublicParams.put(key, value);
        }
    }

    public String getUid() {
        return mUid;
    }

    public void setUid(String uid) {
        mUid = uid;
        if (uid != null) {
            globalInfo.infoMap.put("uid", uid);
        } else {
            globalInfo.infoMap.remove("uid");
        }
    }
}

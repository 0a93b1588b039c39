/*
 * Process-wide singleton that maps each session id to its callback in a concurrent map. It also
 * keeps the scan screen through a weak reference. A null session or callback is ignored by every
 * method, which return null or false in that case.
 */
package com.alipay.InnerScanApi;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The scan sessions in progress: each session id with its callback, and the scan screen on show. */
public class ScanSessionManager {
    private static final ScanSessionManager INSTANCE = new ScanSessionManager();
    /**
     * ConcurrentHashMap rejects null keys and values, hence the null guards. A second put for the
     * same session replaces the earlier callback.
     */
    private final Map<String, ScanApi.ScanCallBack> callbacks = new ConcurrentHashMap<>();
    /**
     * The weak reference lets the screen be garbage collected while still registered.
     */
    private volatile WeakReference<Activity> scanActivity;

    public static ScanSessionManager getInstance() {
        return INSTANCE;
    }

    public void setScanCallBack(String session, ScanApi.ScanCallBack callBack) {
        if (session != null && callBack != null) {
            callbacks.put(session, callBack);
        }
    }

    public ScanApi.ScanCallBack getScanCallBack(String session) {
        return session == null ? null : callbacks.get(session);
    }

    public boolean scanSessionExists(String session) {
        return session != null && callbacks.containsKey(session);
    }

    public void removeScanCallBack(String session) {
        if (session != null) {
            callbacks.remove(session);
        }
    }

    public void forceRemoveAllScanCallBack() {
        callbacks.clear();
    }

    public void setScanActivity(Activity activity) {
        scanActivity = activity == null ? null : new WeakReference<>(activity);
    }

    public Activity getScanActivity() {
        // Reads the volatile field once into a local, so a concurrent setScanActivity cannot swap
        // it between the null check and get.
        WeakReference<Activity> ref = scanActivity;
        return ref == null ? null : ref.get();
    }
}

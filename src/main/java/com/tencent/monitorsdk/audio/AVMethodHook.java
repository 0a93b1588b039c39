/*
 * Thin Java front for the native "monitorav" library: each public method forwards to its native
 * counterpart, and startHook passes the device's API level. The library is loaded in the static
 * initializer, so class initialization fails if the library cannot be loaded.
 */
package com.tencent.monitorsdk.audio;

import android.os.Build;

public class AVMethodHook {
    private native void doHook(int SDK_VERSION);

    private native void stop();

    private native void saveAllData();

    private static native String geAVtCPU();

    private static native String getAvCollectInfo();

    private static native void setAvCollect(boolean flag);

    private static native void setAvDebug(boolean flag);

    private static native void setThresholdTime(int thresholdTime);

    public String getCpuInfo() {
        return AVMethodHook.geAVtCPU();
    }

    public String getCollectInfo() {
        return AVMethodHook.getAvCollectInfo();
    }

    public void setCollectEnabled(boolean flag) {
        AVMethodHook.setAvCollect(flag);
    }


    public void setDebugEnabled(boolean flag) {
        AVMethodHook.setAvDebug(flag);
    }

    public void setThreshold(int thresholdTime) {
        AVMethodHook.setThresholdTime(thresholdTime);
    }

    /**
     * Passes Build.VERSION.SDK_INT so the native hook receives the running API level.
     */
    public void startHook() {
        doHook(Build.VERSION.SDK_INT);
    }

    public void stopHook() {
        stop();
    }

    static {
        System.loadLibrary("monitorav");
    }

}

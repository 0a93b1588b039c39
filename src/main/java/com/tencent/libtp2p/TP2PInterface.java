package com.tencent.libtp2p;

import android.content.Context;
import android.util.Log;

public class TP2PInterface {
    private static final String TAG = "TP2PInterface";
    private static boolean mISLibraryLoaded = false;
    private static ITP2PLogEvent mLogEvent   = null;


    /**
     * @return void
     * @brief 按级别转发日志到日志回调
     * @param: int level
     * @param: String message
     */
    static public void externLog(int level, String message) {
        // Read the field once so the null check and the calls use the same reference, even if
        // uninitInterface clears it meanwhile.
        ITP2PLogEvent logEvent = mLogEvent;

        if (logEvent != null && message != null) {
            // Levels run from 0 (trace) to 4 (error). Other levels and null messages are dropped
            // silently.
            switch (level) {
                case 0:
                    logEvent.traceLog(message);
                    break;
                case 1:
                    logEvent.debugLog(message);
                    break;
                case 2:
                    logEvent.infoLog(message);
                    break;
                case 3:
                    logEvent.warnLog(message);
                    break;
                case 4:
                    logEvent.errorLog(message);
                    break;
            }
        }
    }

    /**
     * @return native int
     * @brief    初始化
     * @param: InitParam param
     */
    static private native int init(InitParam param);

    /**
     * @return int
     * @brief 初始化
     * @param: Context applicationCtx
     * @param: InitParam initParam
     */
    static public int initInterface(Context applicationCtx, InitParam initParam) {
        // Returned unchanged when the native library could not be loaded.
        int ret = 1001;

        // The class lock serialises init and uninit, so mLogEvent and the native state change
        // together.
        synchronized (TP2PInterface.class) {
            loadLibrary();
            if (TP2PInterface.mISLibraryLoaded) {
                // A null callback leaves the one from an earlier init in place.
                if (initParam.logEvent != null) {
                    TP2PInterface.mLogEvent = initParam.logEvent;
                }
                ret = init(initParam);

                // Only 1000 counts as success. On failure the callback is dropped; on success the
                // initial upload, run-mode and network settings are pushed to native code.
                if (ret != 1000) {
                    TP2PInterface.mLogEvent = null;
                } else {
                    updateFeature(initParam.enableUpload, initParam.runMode, initParam.netType);
                }
            }
        }
        return ret;
    }

    /**
     * @return void
     * @brief 更新uid
     * @param: String uid
     */
    static public native void updateUid(String uid);

    /**
     * @return void
     * @brief 更新传输开关、运行模式和网络类型
     * @param: boolean isEnable
     * @param: RunMode isBackground
     * @param: NetType networkType
     */
    static public native void updateFeature(boolean isEnable, InitParam.RunMode isBackground, InitParam.NetType networkType);

    /**
     * @return void
     * @brief 更新点播信息
     * @param: VodInfo vodInfo
     */
    static public native void updateVodInfo(VodInfo vodInfo);

    /**
     * @return void
     * @brief 恢复
     */
    static public native void resume();

    /**
     * @return native int
     * @brief 预加载
     * @param: TaskParam cfg
     */
    static public native int preloadPlay(TaskParam cfg);

    /**
     * @return String native
     * @brief 生成本地url
     * @param: TaskParam cfg
     */
    static public native String getLocalUrl(TaskParam cfg);

    /**
     * @return native int
     * @brief 反初始化
     */
    static private native int uninit();

    /**
     * @return int
     * @brief 反初始化
     */
    static public int uninitInterface() {
        int ret = 1001;

        synchronized (TP2PInterface.class) {
            // The callback is cleared whatever uninit returns. Without a loaded library, 1001 is
            // returned.
            if (TP2PInterface.mISLibraryLoaded) {
                ret = uninit();

                TP2PInterface.mLogEvent = null;
            }
        }
        return ret;
    }

    /**
     * @return native int
     * @brief 设置sdk数据路径
     * @param: String agentLogPath
     * @param: String mergeLogPath
     * @param: String guidPath
     * @param: String payServerUrl
     */
    static public native int setNXSDKPath(String agentLogPath, String mergeLogPath, String guidPath, String payServerUrl);

    /**
     * @return native int
     * @brief 设置pcdn数据路径
     * @param: String tegPcdnPath
     */
    static public native int setTegPcdnPath(String tegPcdnPath);

    /**
     * @brief 加载Libarary
     */
    private static void loadLibrary() {
        // UnsatisfiedLinkError is an Error, not an Exception, so it is caught by name. A missing
        // library then leaves the flag false instead of crashing.
        try {
            System.loadLibrary("tp2p");
            mISLibraryLoaded = true;
        } catch (Exception | UnsatisfiedLinkError ex) {
            mISLibraryLoaded = false;
            ex.printStackTrace();

            Log.e(TAG, ex.getMessage());
        }
    }
}

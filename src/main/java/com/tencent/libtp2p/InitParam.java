/*
 * Holds the immutable start-up settings, assembled through the nested Builder. The Builder's
 * setters store values and reject null where they check for it. build() then requires the five
 * identity and path strings to be non-empty before calling the package-private constructor. The
 * constructor copies the builder's fields and reads the device manufacturer, model and OS release
 * from the Build wrapper itself, so callers cannot set those three. RunMode and NetType pair each
 * constant with an integer code exposed through getValue.
 */
package com.tencent.libtp2p;

import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;

public class InitParam {

    public final String appID;      // appid
    public final String appKey;     // appkey
    public final String appVersion; // 应用App版本号
    public final String uid;        // 用户id
    public final String userPath;   // 文件实际路径

    public final ITP2PLogEvent logEvent;    //日志回调
    public final boolean enableDebug;       //是否输出调试日志
    public final boolean enableUpload;      //是否允许做传输
    public final RunMode runMode;           // 运行模式 前台或后台，同样可以通过updateFeature接口实时更新
    public final NetType netType;           //网络类型
    public final String deviceProduct;      // 设备厂商
    public final String deviceType;         // 设备型号
    public final String osVersion;          // 操作系统版本

    // 运行模式
    public enum RunMode {
        RM_FOREGROUND(1),  // 前台
        RM_BACKGROUND (2); // 后台

        /**
         * Integer code for the mode: 1 for foreground and 2 for background, read back through
         * getValue.
         */
        private int value;

        RunMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    // 网络类型
    public enum NetType {
        NET_TYPE_UNKNOWN(0),    // 未知
        NET_TYPE_NONE(1),       // 无状态
        NET_TYPE_2G(2),         // 2G网络
        NET_TYPE_3G(3),         // 3G网络
        NET_TYPE_4G(4),         // 4G网络
        NET_TYPE_5G(5),         // 5G网络
        NET_TYPE_WIFI(6);       // WIFI网络

        /**
         * Codes follow the declaration order, from 0 for unknown up to 6 for WIFI.
         */
        private int value;

        NetType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Only reachable through Builder.build(), which has already checked the five required strings.
     * The last three fields are filled from device information at construction time rather than
     * from the builder.
     */
    InitParam(Builder builder) throws Throwable {
        appID           = builder.appID;
        appKey          = builder.appKey;
        appVersion      = builder.appVersion;
        uid             = builder.uid;
        userPath        = builder.userPath;
        logEvent        = builder.logEvent;
        enableDebug     = builder.enableDebug;
        enableUpload    = builder.enableUpload;
        runMode         = builder.runMode;
        netType         = builder.netType;
        deviceProduct   = Build.getMANUFACTURER();
        deviceType      = Build.getMODEL();
        osVersion       = Build.VERSION.getRELEASE();
    }

    public static class Builder {
        String appID;
        String appKey;
        String appVersion;
        String uid;
        String userPath;

        /**
         * Stays null unless logEvent() is called, because that setter refuses null.
         */
        ITP2PLogEvent logEvent = null;
        boolean enableDebug    = false;
        /**
         * The Builder has no setter for this flag, so every built InitParam carries true here.
         */
        boolean enableUpload   = true;
        /**
         * Unlike the string setters, runMode() and netType() accept null and store it as given.
         */
        RunMode runMode        = RunMode.RM_FOREGROUND;
        NetType netType        = NetType.NET_TYPE_WIFI;

        /**
         * Each string setter throws NullPointerException on null but accepts an empty string; an
         * empty value is caught later by build(). Setters return the same Builder so calls can be
         * chained.
         */
        public Builder appID(String appID) {
            if (appID == null) throw new NullPointerException("appid == null");
            this.appID = appID;
            return this;
        }

        public Builder appKey(String appKey) {
            if (appKey == null) throw new NullPointerException("appkey == null");
            this.appKey = appKey;
            return this;
        }

        public Builder appVersion(String appVersion) {
            if (appVersion == null) throw new NullPointerException("appVersion == null");
            this.appVersion = appVersion;
            return this;
        }

        public Builder uid(String uid) {
            if (uid == null) throw new NullPointerException("uid == null");
            this.uid = uid;
            return this;
        }

        public Builder userPath(String userPath) {
            if (userPath == null) throw new NullPointerException("userPath == null");
            this.userPath = userPath;
            return this;
        }

        public Builder logEvent(ITP2PLogEvent logEvent) {
            if (logEvent == null) throw new NullPointerException("logEvent == null");
            this.logEvent = logEvent;
            return this;
        }

        public Builder enableDebug(boolean enableDebug) {
            this.enableDebug = enableDebug;
            return this;
        }

        public Builder runMode(RunMode runMode) {
            this.runMode = runMode;
            return this;
        }

        public Builder netType(NetType netType) {
            this.netType = netType;
            return this;
        }

        /**
         * Throws IllegalStateException for the first required string that was never set or is
         * empty, checked in the order appID, appKey, appVersion, uid, userPath. For example,
         * uid("") passes its setter but fails here.
         */
        public InitParam build() throws Throwable {
            if (appID == null || appID.length() == 0) throw new IllegalStateException("appID == null or appID length is 0.");
            if (appKey == null || appKey.length() == 0) throw new IllegalStateException("appKey == null or appKey length is 0.");
            if (appVersion == null || appVersion.length() == 0) throw new IllegalStateException("appVersion == null or appVersion length is 0.");
            if (uid == null || uid.length() == 0) throw new IllegalStateException("uid == null or uid length is 0.");
            if (userPath == null || userPath.length() == 0) throw new IllegalStateException("userPath == null or userPath length is 0.");

            return new InitParam(this);
        }
    }
}

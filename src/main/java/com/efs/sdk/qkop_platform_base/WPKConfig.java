package com.efs.sdk.qkop_platform_base;

import com.efs.sdk.qkop_platform_base.core.util.DebugBridge;
import com.efs.sdk.qkop_platform_base.core.util.Log;

/**
 * WPK 的配置
 */
public class WPKConfig {

    /**
     * 日志开关
     */
    public boolean enableLog = false;

    /**
     * debug 开关
     */
    public boolean enableDebug = false;

    /**
     * 自动上报开关
     */
    public boolean enableAutoReport = true;

    /**
     * connect timeout，网络超时
     */
    public long connectTimeout = 5000L;

    /**
     * read timeout，读取超时
     */
    public long readTimeout = 10000L;

    /**
     * write timeout，写入超时
     */
    public long writeTimeout = 10000L;

    public String appKey;

    public String hostUrl;

    /**
     * Trace and stats default to on; setTrace and setStats are the builder's switches.
     */
    public boolean enableTrace = true;

    public boolean enableStats = true;

    public String channel;

    /**
     * Private so every write goes through setUid and its debug logging.
     */
    private String uid;

    /**
     * 业务码
     */
    public String bizCode = "efs";

    /**
     * 获取 UID
     *
     * @return UID 或者其他设置的内容
     */
    public String getUid() {
        return uid;
    }

    /**
     * 设置 UID
     *
     * @param uid 用户 UID，或者任意内容
     */
    public void setUid(String uid) {
        if (DebugBridge.isDebug() || DebugBridge.isLogEnabled()) {
            // A null uid is logged as "UID is null".
            Log.e("WPK.UD", "UID is ".concat(String.valueOf(uid)));
        }
        this.uid = uid;
    }

}

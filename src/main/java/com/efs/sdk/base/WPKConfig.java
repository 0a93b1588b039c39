/*
 * Mutable settings object with public fields and defaults. The reporter stores it in
 * GlobalEnvironment.config and reads its fields there.
 */
package com.efs.sdk.base;

public class WPKConfig {
    /**
     * 日志总开关
     */
    public boolean enabled = false;

    /**
     * 是否开启内部采样规则
     */
    public boolean sampling = true;

    /**
     * 用户 ID
     */
    public String userId;

    /**
     * Application identity fields.
     */
    public String appKey;
    public String appId;
    public String appSecret;

    /**
     * 超时时间
     */
    public long timeoutMs = 5000;

    /**
     * 数据缓存落地间隔
     */
    public long uploadIntervalMs = 10 * 1000;

    /**
     * 发送间隔
     */
    public long sendIntervalMs = 10 * 1000;

    /**
     * Read once when MSG_INIT is handled; when false, no collector is created or started.
     */
    public boolean logEnabled = true;

    /**
     * Checked for each dispatched log; when false, logs still pass through processors and
     * listeners but are not sent.
     */
    public boolean traceEnabled = true;

    /**
     * Passed to NamespaceHolder when the reporter is constructed.
     */
    public String namespace = "efs";
}

/*
 * Holds the shared settings an agent session reads: the Android Context, a navigation environment
 * created at construction, a LoggerManager, and the endpoint URL with a multi-path flag. The
 * logger manager is final and fixed at construction. setLogger only swaps the sink that this
 * manager forwards to, so callers that cached getLoggerManager() still pick up a newly set logger.
 */
package com.amap.llm.agent.api;

import android.content.Context;

public class AMapContext {

    private AMapNaviEnv mAMapNaviEnv;
    private final LoggerManager mLoggerManager;
    private Context context;
    private boolean sendMultiPath = false;
    /**
     * Default endpoint; getUrl returns whatever setUrl last stored, null included.
     */
    private String mUrl = "https://aiot.amap.com/rest/aiot/agent";

    public AMapContext(Context context) {
        this.context = context;
        mAMapNaviEnv = new AMapNaviEnv();
        mLoggerManager = new LoggerManager();
    }

    public AMapNaviEnv getAMapNaviEnv() {
        return mAMapNaviEnv;
    }

    public Context getContext() {
        return context;
    }

    public LoggerManager getLoggerManager() {
        return mLoggerManager;
    }

    public String getUrl() {
        return mUrl;
    }

    public boolean isSendMultiPath() {
        return sendMultiPath;
    }

    public void setAMapNaviEnv(AMapNaviEnv mAMapNaviEnv) {
        this.mAMapNaviEnv = mAMapNaviEnv;
    }

    public void setLogger(ILogger logger) {
        mLoggerManager.setLogger(logger);
    }

    public void setSendMultiPath(boolean sendMultiPath) {
        this.sendMultiPath = sendMultiPath;
    }

    public void setUrl(String url) {
        mUrl = url;
    }
}

// Stand-in for the UT analytics SDK (com.ut.mini.UTAnalytics): the app setup, switches and the
// default tracker (which logs hits locally; no log server is reachable here).
package com.ut.mini;

import android.app.Application;

public class UTAnalytics {
    private static final UTAnalytics INSTANCE = new UTAnalytics();

    private final UTTracker defaultTracker = new UTTracker();
    private volatile Application application;
    private volatile IUTApplication utApplication;
    private volatile boolean autoPageTrack = true;
    private volatile boolean realTimeDebug = true;
    private volatile String userNick;
    private volatile String userId;

    public static UTAnalytics getInstance() {
        return INSTANCE;
    }

    public void setAppApplicationInstance(Application application, IUTApplication utApplication) {
        this.application = application;
        this.utApplication = utApplication;
        com.alibaba.analytics.AnalyticsMgr.h = application != null;
        if (utApplication != null) {
            defaultTracker.setGlobalProperty("app_version", utApplication.getUTAppVersion());
            defaultTracker.setGlobalProperty("channel", utApplication.getUTChannel());
        }
    }

    public UTTracker getDefaultTracker() {
        return defaultTracker;
    }

    public void turnOffAutoPageTrack() {
        autoPageTrack = false;
    }

    public void turnOffRealTimeDebug() {
        realTimeDebug = false;
    }

    public void updateUserAccount(String userNick, String userId, String openId) {
        this.userNick = userNick;
        this.userId = userId;
        defaultTracker.setGlobalProperty("user_id", userId);
    }

    public boolean isAutoPageTrack() { return autoPageTrack; }
    public boolean isRealTimeDebug() { return realTimeDebug; }
    public String getUserId() { return userId; }
}

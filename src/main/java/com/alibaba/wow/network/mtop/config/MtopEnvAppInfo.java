/*
 * Wraps another IAppInfo and passes every getter through to it, except getEnv, which returns the
 * EnvMode fixed at construction. This lets the environment be overridden while the build, version
 * and flag values still come from the wrapped object.
 */
package com.alibaba.wow.network.mtop.config;

import com.alibaba.wow.baseutil.app.IAppInfo;

public class MtopEnvAppInfo implements IAppInfo {

    private final IAppInfo appInfo;
    private final EnvMode envMode;

    /**
     * Neither argument is checked: a null appInfo makes each forwarded getter throw
     * NullPointerException, while a null envMode is simply returned by getEnv.
     */
    public MtopEnvAppInfo(IAppInfo appInfo, EnvMode envMode) {
        this.appInfo = appInfo;
        this.envMode = envMode;
    }

    @Override
    public String getBuildId() {
        return appInfo.getBuildId();
    }

    @Override
    public String getCommitId() {
        return appInfo.getCommitId();
    }

    @Override
    public EnvMode getEnv() {
        return this.envMode;
    }

    @Override
    public String getTtid() {
        return appInfo.getTtid();
    }

    @Override
    public String getVersionCode() {
        return appInfo.getVersionCode();
    }

    @Override
    public String getVersionName() {
        return appInfo.getVersionName();
    }

    @Override
    public boolean isBeta() {
        return appInfo.isBeta();
    }

    @Override
    public boolean isDebug() {
        return appInfo.isDebug();
    }

    @Override
    public boolean isMonkey() {
        return appInfo.isMonkey();
    }
}

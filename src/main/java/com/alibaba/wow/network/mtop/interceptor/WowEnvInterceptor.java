/*
 * Adds an EagleEye-UserData header of the form scm_project=<scm> to every request when the current
 * env mode exists and has a non-empty scm; otherwise chain.D() is forwarded as it came.
 */
package com.alibaba.wow.network.mtop.interceptor;

import android.text.TextUtils;

import anet.channel.request.Request;

import anetwork.channel.interceptor.Interceptor;

import com.alibaba.wow.baseutil.app.IAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.baseutil.utils.LogUtils;

import java.util.concurrent.Future;

public class WowEnvInterceptor implements Interceptor {
    private String buildUserData() {
        IAppInfo.EnvMode envMode = WowApp.getEnvMode();
        // A null mode gives an empty string. intercept only calls this after its own null and
        // empty checks, so the branch is reached there only if the mode changes between the two
        // reads.
        if (envMode != null) {
            return "scm_project=" + envMode.getScm();
        }
        LogUtils.e("WowEnvInterceptor", "envMode is null");
        return "";
    }

    @Override
    public Future intercept(Interceptor.Chain chain) {
        Request request = chain.D();
        IAppInfo.EnvMode envMode = WowApp.getEnvMode();
        if (envMode != null && !TextUtils.isEmpty(envMode.getScm())) {
            request = chain.D()
                    .u()
                    .I("EagleEye-UserData", this.buildUserData())
                    .K();
        }

        return chain.a(request, chain.callback());
    }
}

/*
 * Passes each request on unchanged, except when the app runs in ONLINE mode and the host is
 * exactly acs.wapa.taobao.com. In that case shouldIntercept returns the rewritten string, and
 * intercept logs the old and new strings and forwards the request built from the new one.
 */
package com.alibaba.wow.network.mtop.interceptor;

import android.net.Uri;

import anet.channel.request.Request;

import anetwork.channel.interceptor.Interceptor;

import com.alibaba.wow.baseutil.app.IAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.network.mtop.utils.NetworkLog;

import java.util.concurrent.Future;

/**
 * 线上环境下，将发往 acs.wapa.taobao.com 的请求改写为 acs.m.taobao.com
 */
public class WowEnvCheckInterceptor implements Interceptor {

    private static final boolean enable = true;

    // 需要改写时返回新的 URL，否则返回 null
    private String shouldIntercept(Request request) {

        if (request != null && request.q() != null) {
            Uri uri = Uri.parse(request.q());

            String host = uri.getHost();
            if (host == null) {
                return null;
            }

            // In any mode other than ONLINE, including a null mode, nothing is rewritten.
            if (WowApp.getEnvMode() == IAppInfo.EnvMode.ONLINE) {
                if (host.equals("acs.wapa.taobao.com")) {
                    return request.q().replace("acs.wapa.taobao.com", "acs.m.taobao.com");
                }
            }
        }

        return null;
    }

    @Override
    public Future intercept(Chain chain) {

        String requestUrl = shouldIntercept(chain.D());

        if (requestUrl != null) {
            NetworkLog.w("WowEnvCheckInterceptor", "pre request url in online env: " + chain.D().q() + ", now: " + requestUrl);
            Request request = chain.D()
                    .u()
                    .b0(requestUrl) // 更新完整的 URL
                    .K();
            return chain.a(request, chain.callback());
        }

        return chain.a(chain.D(), chain.callback());
    }
}

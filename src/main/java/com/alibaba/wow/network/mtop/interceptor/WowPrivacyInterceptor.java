/*
 * Requests whose p() path starts with the compliance gateway prefix get two headers: the current
 * account session token and a fixed sid type. All other requests are forwarded unchanged.
 */
package com.alibaba.wow.network.mtop.interceptor;

import anet.channel.request.Request;

import anetwork.channel.interceptor.Interceptor;

import com.alibaba.wow.commonservice.AccountService;
import com.alibaba.wow.network.mtop.utils.NetworkLog;
import com.alibaba.wow.router.OService;

import java.util.concurrent.Future;

public class WowPrivacyInterceptor implements Interceptor {

    private boolean isPrivacyRequest(Request request) {
        return request.p() != null && request.p().getPath() != null && isPrivacyUrl(request.p().getPath());
    }

    private boolean isPrivacyUrl(String path) {
        // A plain prefix match, so any longer path that begins with this exact text also counts.
        return path.startsWith("/gw/mtop.dsm.compliance.external");
    }

    @Override
    public Future intercept(Chain chain) {
        Request request = chain.D();
        // The session token is fetched again for each matching request, so a changed token applies
        // from the next call.
        if (isPrivacyRequest(request)) {
            NetworkLog.d("WowPrivacyInterceptor", "hit privacy request, append privacy header");
            request = request.u()
                    .I("privacy-sid", OService.getService(AccountService.class)
                            .getSessionToken())
                    .I("privacy-sid-type", "WowAI")
                    .K();
        }
        return chain.a(request, chain.callback());
    }
}

package com.alibaba.wow.network.mtop.interceptor;

import anet.channel.request.Request;

import anetwork.channel.interceptor.Interceptor;

import com.alibaba.wow.commonservice.AccountService;
import com.alibaba.wow.commonservice.config.SSRConfig;
import com.alibaba.wow.router.OService;

import java.util.concurrent.Future;

/**
 * Adds the session token as the wow-authorization header on requests to the app's own backend
 * domains (SSRConfig.DOMAIN_WHITELIST and their subdomains); other hosts get no token.
 */
public class WowAuthInterceptor implements Interceptor {

    private boolean isOwnBackend(Request request) {
        String host = request.p() != null ? request.p().getHost() : null;
        if (host != null) {
            for (String domain : SSRConfig.DOMAIN_WHITELIST) {
                if (host.equals(domain) || host.endsWith("." + domain)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public Future intercept(Chain chain) {
        if (!isOwnBackend(chain.D())) {
            return chain.a(chain.D(), chain.callback());
        }
        Request request = chain.D()
            .u()
            .I("wow-authorization", OService.getService(AccountService.class)
                .getSessionToken())
            .K();
        return chain.a(request, chain.callback());
    }
}

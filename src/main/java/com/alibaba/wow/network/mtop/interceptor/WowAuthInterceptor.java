package com.alibaba.wow.network.mtop.interceptor;

import anet.channel.request.Request;

import anetwork.channel.interceptor.Interceptor;

import com.alibaba.wow.commonservice.AccountService;
import com.alibaba.wow.router.OService;

import java.util.concurrent.Future;

/**
 * Adds the session token as the wow-authorization header on every request, whatever the host.
 */
public class WowAuthInterceptor implements Interceptor {

    @Override
    public Future intercept(Chain chain) {
        Request request = chain.D()
            .u()
            .I("wow-authorization", OService.getService(AccountService.class)
                .getSessionToken())
            .K();
        return chain.a(request, chain.callback());
    }
}

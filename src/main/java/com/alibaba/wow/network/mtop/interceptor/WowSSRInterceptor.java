/*
 * Requests whose host ends with any entry of SSRConfig.DOMAIN_WHITELIST get four wow-* headers:
 * OS, env scm, utdid and the active device uuid. A null request, a null p() or an empty host is
 * treated as not matching.
 */
package com.alibaba.wow.network.mtop.interceptor;

import anet.channel.request.Request;

import anetwork.channel.interceptor.Interceptor;

import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.baseutil.utils.StringUtils;
import com.alibaba.wow.commonservice.config.SSRConfig;
import com.alibaba.wow.commonservice.device.DeviceService;
import com.alibaba.wow.router.OService;

import java.util.concurrent.Future;

public class WowSSRInterceptor implements Interceptor {

    private boolean isValidDomain(Request request) {
        if (request != null && request.p() != null) {
            String host = request.p().getHost();
            if (StringUtils.isEmpty(host)) {
                return false;
            }
            for (String s : SSRConfig.DOMAIN_WHITELIST) {
                // A bare endsWith with no dot boundary, so for an entry x.com a host such as
                // otherx.com also matches. WowAuthInterceptor instead requires an exact match or a
                // "."-prefixed suffix.
                if (host.endsWith(s)) {
                    return true;
                }
            }

        }
        return false;
    }

    @Override
    public Future intercept(Interceptor.Chain chain) {
        Request req = chain.D();
        if (isValidDomain(req)) {
            req = req.u()
                    .I("wow-os", "Android")
                    .I("wow-env", WowApp.getEnvMode().getScm())
                    .I("wow-utdid", WowApp.getUtdid())
                    .I("wow-active-uuid", OService.getService(DeviceService.class).getCurrentDeviceUuid())
                    .K();
        }
        return chain.a(req, chain.callback());
    }
}

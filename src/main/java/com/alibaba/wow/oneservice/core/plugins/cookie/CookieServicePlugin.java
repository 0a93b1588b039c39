/*
 * Exposes cookie adding and clearing as OneService methods that check their input and hand the
 * call and callback to a WowCookieServiceProtocol proxy, which then reports the result.
 */
package com.alibaba.wow.oneservice.core.plugins.cookie;

import com.alibaba.wow.oneservice.annotation.OneServiceMethod;
import com.alibaba.wow.oneservice.annotation.OneServicePlugin;
import com.alibaba.wow.oneservice.core.ProtocolManager;
import com.alibaba.wow.oneservice.core.base.BaseOneServicePlugin;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;
import com.alibaba.wow.oneservice.protocol.cookie.WowCookieServiceProtocol;

import org.json.JSONObject;

@OneServicePlugin(group = "CookieServiceGroup", name = "CookieService")
public class CookieServicePlugin extends BaseOneServicePlugin {
    /**
     * Resolved once when the class loads and shared by every instance; both methods check it for
     * null before use.
     */
    private static final WowCookieServiceProtocol sCookieProxy = ProtocolManager.getProtocolProxy(WowCookieServiceProtocol.class);
    @OneServiceMethod
    public void addCookie(final JSONObject args, final OneServiceCallback callback) {
        // Either a null args or an unresolved proxy fails at once with PARAMS_ERROR, without
        // reaching the proxy.
        if (args == null || sCookieProxy == null) {
            callback.failed("PARAMS_ERROR", "args is null", "args is null");
            return;
        }
        sCookieProxy.addCookie(args, callback);
    }
    @OneServiceMethod
    public void clearCookie(final String domain, final OneServiceCallback callback) {
        // Only null is rejected here; an empty domain passes on to the proxy.
        if (domain == null || sCookieProxy == null) {
            callback.failed("PARAMS_ERROR", "domain is null", "domain is null");
            return;
        }
        sCookieProxy.clearCookie(domain, callback);

    }
}

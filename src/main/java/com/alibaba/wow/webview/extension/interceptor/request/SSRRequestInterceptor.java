/*
 * Adds identifying headers to requests whose host matches the SSR domain whitelist in SSRConfig,
 * then returns false so they proceed. isSsrDomain decides the match through matchesDomain.
 * injectSsrHeaders puts the OS, environment, utdid, session token and device uuid into the
 * request's headers and sets the map back on the request.
 */
package com.alibaba.wow.webview.extension.interceptor.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.commonservice.AccountService;
import com.alibaba.wow.commonservice.config.SSRConfig;
import com.alibaba.wow.commonservice.device.DeviceService;
import com.alibaba.wow.router.OService;
import com.alibaba.wow.webview.extension.api.IWebRequestInterceptor;
import com.alibaba.wow.webview.util.WebLog;
import com.taobao.themis.kernel.page.ITMSPage;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SSR拦截器，会拦截SSR域名的请求并注入请求头
 */
public class SSRRequestInterceptor implements IWebRequestInterceptor {
    private static final String TAG = "SSRRequestInterceptor";

    @Override
    public boolean shouldInterceptUrl(@NonNull ITMSPage tmsPage, @NonNull String url) {
        return false;
    }

    @Override
    public boolean shouldInterceptRequest(@NonNull ITMSPage tmsPage, @NonNull WebResourceRequest request) {
        if (isSsrDomain(request)) {
            injectSsrHeaders(request);
        }
        return false;
    }

    @Override
    public boolean shouldInterceptResponse(@NonNull ITMSPage tmsPage, @NonNull WebResourceRequest request, @Nullable WebResourceResponse response) {
        return false;
    }

    /**
     * 注入ssr请求头
     *
     * @param request 原始请求
     */
    private void injectSsrHeaders(@NonNull WebResourceRequest request) {
        Map<String, String> headers = request.getRequestHeaders();
        // A null map is replaced so the puts work; existing headers with these names are
        // overwritten.
        if (headers == null) {
            headers = new HashMap<>(8);
        }
        // 所属系统
        headers.put("wow-os", "Android");
        // 环境
        headers.put("wow-env", WowApp.getEnvMode().getScm());
        headers.put("wow-utdid", WowApp.getUtdid());
        // 用户token
        headers.put("wow-authorization", OService.getService(AccountService.class).getSessionToken());
        // 设备uuid
        headers.put("wow-active-uuid", OService.getService(DeviceService.class).getCurrentDeviceUuid());
        // Only the header names are logged.
        WebLog.logDebug(TAG, "inject ssr header: " + headers.keySet());
        // Needed because a map created above would otherwise never reach the request.
        request.setRequestHeaders(headers);
    }

    /**
     * 判断是否是ssr域名
     *
     * @param request 原请求
     * @return 是否是ssr域名
     */
    private boolean isSsrDomain(@NonNull WebResourceRequest request) {
        if (request.getUrl() == null) {
            return false;
        }
        String url = request.getUrl().getHost();
        if (url == null) {
            return false;
        }
        // Returns at the first matching entry; an empty whitelist leaves every request unchanged.
        List<String> domainWhitelists = SSRConfig.DOMAIN_WHITELIST;
        for (String domainWhitelist : domainWhitelists) {
            if (matchesDomain(url, domainWhitelist)) {
                WebLog.logDebug(TAG, "hit ssr domain, start to inject header!");
                return true;
            }
        }
        return false;
    }

    /**
     * 判断域名是否为白名单域名本身或其子域名
     *
     * @param host   请求域名
     * @param domain 白名单域名
     * @return 是否匹配
     */
    private static boolean matchesDomain(@NonNull String host, @NonNull String domain) {
        // A leading dot means subdomains only: ".a.com" matches x.a.com but not a.com itself.
        if (domain.startsWith(".")) {
            return host.endsWith(domain);
        }
        // Matches the exact host and its subdomains, e.g. a.com and x.a.com; the added dot keeps
        // ba.com from matching a.com.
        return host.equals(domain) || host.endsWith("." + domain);
    }

    @Override
    public int priority() {
        return 0;
    }
}

/*
 * Holds the wowai urls of the home, login and invoke pages, and builds an invoke url that carries
 * a redirect target.
 */
package com.alibaba.wow.router.config;

import android.net.Uri;

import com.alibaba.wow.baseutil.utils.StringUtils;

import java.net.URLEncoder;

/**
 * 部分业务页面的跳转地址
 */
public class PageConfig {

    public static final String REDIRECT_URL_PARAM = "redirectUrl";

    private static final String HOME_URL = SchemeConfig.SCHEME_WOWAI + "://home";
    private static final String INVOKE_URL = SchemeConfig.SCHEME_WOWAI + "://invoke";
    private static final String LOGIN_PAGE_URL = SchemeConfig.SCHEME_WOWAI + "://login_page";

    public static String getHomeUrl() {
        return HOME_URL;
    }

    public static String getLoginPageUrl() {
        return LOGIN_PAGE_URL;
    }

    public static String buildInvokeUrl(String redirectUrl) {
        if (StringUtils.isEmpty(redirectUrl)) {
            return getInvokeUrl();
        }
        Uri uri = Uri.parse(getInvokeUrl());
        return uri.buildUpon()
                .appendQueryParameter(REDIRECT_URL_PARAM, URLEncoder.encode(redirectUrl))
                .toString();
    }

    public static String getInvokeUrl() {
        return INVOKE_URL;
    }
}

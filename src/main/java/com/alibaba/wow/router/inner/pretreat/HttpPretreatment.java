package com.alibaba.wow.router.inner.pretreat;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.wow.router.config.SchemeConfig;

/**
 * http(s) 的 postcard 预处理类
 */
public class HttpPretreatment implements IPostcardPretreatment {

    private static final String URL_KEY = "url";

    @Override
    public Postcard pretreat(Postcard postcard) {
        postcard.setGroup(SchemeConfig.GROUP_WOW);
        if (isForceNativeWebkit(postcard)) {
            // The web view gets the full uri too, so its forceNativeWebkit flag reaches the page.
            postcard.withString(URL_KEY, String.valueOf(postcard.getUri()));
            postcard.setPath(SchemeConfig.PATH_WEB_VIEW);
        } else {
            // Themis receives the full uri, query included, as the "url" extra.
            postcard.withString(URL_KEY, String.valueOf(postcard.getUri()));
            postcard.setPath(SchemeConfig.PATH_THEMIS);
        }

        return postcard;
    }

    @Override
    public boolean matches(Postcard postcard) {
        return postcard != null && postcard.getUri() != null && (SchemeConfig.SCHEME_HTTP.equals(postcard.getUri().getScheme())
                || SchemeConfig.SCHEME_HTTPS.equals(postcard.getUri().getScheme()));
    }

    @Override
    public int priority() {
        return 7;
    }

    /**
     * 判断是否需要使用系统的 webview 打开
     *
     * @return true 使用 WebView 打开， false 使用 Themis 打开
     */
    private boolean isForceNativeWebkit(Postcard postcard) {
        // "false" or "0" read as false, any other value as true, and a missing flag as false; e.g.
        // forceNativeWebkit=1 picks the web view.
        return (postcard != null && postcard.getUri() != null) ? postcard.getUri().getBooleanQueryParameter(SchemeConfig.PARAM_FORCE_NATIVE_WEBKIT, false) : false;
    }

}

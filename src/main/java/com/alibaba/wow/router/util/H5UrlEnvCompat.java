/*
 * Decides whether a web URL's page host needs switching for the current app environment, and
 * performs the switch. needsH5Compat is true for any web URL under WAIC, for URLs starting with
 * PRE_PAGES_URL under ONLINE, and for URLs starting with PAGES_URL under every other mode.
 * replaceForEnv then moves toward PAGES_URL under WAIC and ONLINE, adding force_csr under WAIC,
 * and toward PRE_PAGES_URL otherwise.
 */
package com.alibaba.wow.router.util;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.wow.baseutil.app.IAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;

public class H5UrlEnvCompat {

    private static final String PRE_PAGES_URL = "https://pre-pages.h5.example";
    private static final String PAGES_URL = "https://pages.h5.example";

    /**
     * Null URLs, and URLs that RouterClassification does not treat as web (those not starting with
     * http), return false before the environment is read.
     */
    public static boolean needsH5Compat(@Nullable String url) {
        if (url == null) {
            return false;
        }
        if (RouterClassification.classify(url) != RouterClassification.RouterType.WEB) {
            return false;
        }

        return WowApp.getEnvMode() == IAppInfo.EnvMode.WAIC ||
                isOnlinePreUrl(url) ||
                isNonOnlineProdUrl(url);
    }

    public static String replaceForEnv(@NonNull String url) {
        if (WowApp.getEnvMode() == IAppInfo.EnvMode.WAIC) {
            // 若配置为WAIC环境：替换为正式域名，并增加force_csr参数
            return appendForceCsr(url);
        } else if (WowApp.getEnvMode() == IAppInfo.EnvMode.ONLINE) {
            // 若配置为ONLINE环境：替换为正式域名
            return url.replace(PRE_PAGES_URL, PAGES_URL);
        } else {
            // 其他环境：替换为预发域名
            return url.replace(PAGES_URL, PRE_PAGES_URL);
        }
    }

    private static String appendForceCsr(String url) {
        url = url.replace(PRE_PAGES_URL, PAGES_URL);
        // Uri.Builder appends force_csr=true as an extra query parameter. A force_csr value
        // already in the URL is not removed.
        return Uri.parse(url).buildUpon().appendQueryParameter("force_csr", "true").build().toString();
    }

    private static boolean isOnlinePreUrl(String url) {
        return WowApp.getEnvMode() == IAppInfo.EnvMode.ONLINE && url.startsWith(PRE_PAGES_URL);
    }

    private static boolean isNonOnlineProdUrl(String url) {
        return WowApp.getEnvMode() != IAppInfo.EnvMode.ONLINE && url.startsWith(PAGES_URL);
    }
}

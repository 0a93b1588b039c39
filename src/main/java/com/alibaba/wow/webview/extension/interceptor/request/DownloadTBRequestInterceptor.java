/*
 * Watches URL loads in the web container. When a link points to an installer package under the
 * wireless app path on the download CDN, it opens the app market page for the Taobao package
 * instead. Only shouldInterceptUrl does any work; the request and response hooks always return
 * false.
 */
package com.alibaba.wow.webview.extension.interceptor.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.baseutil.utils.AppMarketUtils;
import com.alibaba.wow.webview.extension.api.IWebRequestInterceptor;
import com.alibaba.wow.webview.util.WebLog;
import com.taobao.themis.kernel.page.ITMSPage;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;

/**
 * 淘宝下载拦截器，用于拦截用户点击下载手淘链接。当检测到手淘安装包下载链接时，则调用跳转应用市场能力
 */
public class DownloadTBRequestInterceptor implements IWebRequestInterceptor {
    private static final String TAG = "DownloadTBRequestInterceptor";

    @Override
    public boolean shouldInterceptUrl(@NonNull ITMSPage tmsPage, @NonNull final String url) {
        return shouldInterceptTaobaoDownload(tmsPage, url);
    }

    @Override
    public boolean shouldInterceptRequest(@NonNull ITMSPage tmsPage, @NonNull WebResourceRequest request) {
        return false;
    }

    @Override
    public boolean shouldInterceptResponse(@NonNull ITMSPage tmsPage, @NonNull WebResourceRequest request, @Nullable WebResourceResponse response) {
        return false;
    }

    @Override
    public int priority() {
        return 0;
    }

    /**
     * 检查淘宝安装包下载，打开应用市场
     *
     * @param url 当前页面 URL
     * @return 是否拦截
     */
    private boolean shouldInterceptTaobaoDownload(@NonNull ITMSPage tmsPage, @NonNull final String url) {
        // 预检查 URL，不符合时快速返回
        if (url.startsWith("https://download.cdn.example/wireless/app") && url.endsWith(".apk")) {
            // Both conditions must hold. For example, .../wireless/app/x.apk?v=1 fails the suffix
            // check and is not intercepted.
            WebLog.logDebug(TAG, "checkTaoBaoDownload isIntercept: " + url);
            // openAppMarket's result decides interception, so if the market cannot be opened the
            // URL is not claimed.
            return AppMarketUtils.openAppMarket(WowApp.getApplication(), "com.taobao.taobao");
        }
        return false;
    }
}

/*
 * Handles page launches in the H5 container. Any launch URL ending in .pdf is sent to a Flutter
 * PDF viewer route instead of opening as a web page. On API 34 and above, rendering a device-info
 * page registers a screen capture callback that uploads a log whenever the user takes a
 * screenshot. onPageRendered and onPageClosed share the screenCaptureCallback field, so the close
 * call must follow the render on the same activity to unregister it.
 */
package com.alibaba.wow.webview.extension.interceptor.page;

import android.app.Activity;
import android.os.Build;

import androidx.annotation.Keep;
import androidx.annotation.RequiresApi;

import com.alibaba.wow.baseutil.utils.StringUtils;
import com.alibaba.wow.commonservice.device.DeviceService;
import com.alibaba.wow.push.tlog.TLogUploader;
import com.alibaba.wow.router.ORouter;
import com.alibaba.wow.router.OService;
import com.alibaba.wow.webview.extension.api.IPageLaunchInterceptor;
import com.alibaba.wow.webview.util.WebLog;
import com.taobao.themis.container.app.TMSAppContainerHelper;
import com.taobao.themis.container.app.TMSBaseActivity;

import java.net.URLEncoder;

/**
 * 微页面会将pdf文件也同样使用H5容器打开，该处理器会在打开pdf地址时统一跳转到flutter实现的PdfPage进行预览
 */
public class RedirectInterceptor implements IPageLaunchInterceptor {

    /**
     * Prefixes are matched with startsWith, so any path suffix or query string after them still
     * counts as the device-info page.
     */
    private static final String deviceInfoUrl = "https://pages-fast.wow-app.example/wow/z/uniapp/1100391/wow-h5/device-panel/device-info";
    /**
     * Same page on the pre-release host.
     */
    private static final String preDeviceInfoUrl = "https://pre-pages-fast.wow-app.example/wow/z/uniapp/1100391/wow-h5/device-panel/device-info";
    /**
     * The %s receives the URL-encoded page address, so its own / ? and & stay inside the single
     * pdfSource value.
     */
    private static final String pdfViewerUrlFormat = "wowai://flutter/pdf_viewer_page?pdfSource=%s";

    /**
     * Null means no callback is registered; onPageClosed checks it before unregistering.
     */
    private Activity.ScreenCaptureCallback screenCaptureCallback = null;

    @Override
    public boolean interceptLaunch(TMSBaseActivity activity, String url) {
        // Only the raw suffix is checked, so an address like a.pdf?v=1 is not redirected.
        if (!(url != null && url.endsWith(".pdf"))) {
            return false;
        }
        ORouter.with(activity).open(String.format(pdfViewerUrlFormat, URLEncoder.encode(url)));
        return true;
    }

    @Override
    public void onPageClosed(TMSBaseActivity activity, String url) {
        // Clearing the field after unregistering makes a second close a no-op.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && screenCaptureCallback != null) {
            activity.unregisterScreenCaptureCallback(screenCaptureCallback);
            screenCaptureCallback = null;
        }
    }

    @Override
    public void onPageRendered(TMSBaseActivity activity, String url, TMSAppContainerHelper appContainerHelper) {
        // 上报截图反馈：只针对34及以上版本，设备信息页
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && isDeviceInfoUrl(url)) {
            screenCaptureCallback = new ScreenCaptureCallback();
            // getMainExecutor makes onScreenCaptured run on the main thread.
            activity.registerScreenCaptureCallback(activity.getMainExecutor(), screenCaptureCallback);
        }
    }

    @Keep
    @RequiresApi(api = 34)
    static class ScreenCaptureCallback implements Activity.ScreenCaptureCallback {
        @Override
        public void onScreenCaptured() {
            WebLog.logDebug("RedirectInterceptor", "screen Captured in Device Info Page, will upload tlog");
            try {
                // Any exception from the device service lookup or the upload is caught and logged,
                // so a screenshot never throws out of the callback.
                TLogUploader.upload("用户截图反馈", "设备信息截图反馈，uuid: " + OService.getService(DeviceService.class).getCurrentDeviceUuid(), null);
            } catch (Exception e) {
                WebLog.logError("RedirectInterceptor", "upload tlog error，ignored");
            }
        }
    }

    private boolean isDeviceInfoUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            return false;
        }
        return url.startsWith(deviceInfoUrl) || url.startsWith(preDeviceInfoUrl);
    }

    @Override
    public int priority() {
        // 10, while every other interceptor in this document returns 0.
        return 10;
    }
}

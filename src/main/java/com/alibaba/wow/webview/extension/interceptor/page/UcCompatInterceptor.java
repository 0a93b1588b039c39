/*
 * After a page renders, applies UC compatibility options to the activity, but only when UcCompass
 * reports the URL available and UcBizStrCompat manages to parse it.
 */
package com.alibaba.wow.webview.extension.interceptor.page;

import com.alibaba.wow.webview.compass.UcBizStrCompat;
import com.alibaba.wow.webview.compass.UcCompass;
import com.alibaba.wow.webview.extension.api.IPageLaunchInterceptor;
import com.taobao.themis.container.app.TMSAppContainerHelper;
import com.taobao.themis.container.app.TMSBaseActivity;

public class UcCompatInterceptor implements IPageLaunchInterceptor {
    @Override
    public void onPageRendered(TMSBaseActivity activity, String url, TMSAppContainerHelper appContainerHelper) {
        if (!UcCompass.isAvailable(url)) {
            return;
        }
        UcBizStrCompat ucBizStrCompat = new UcBizStrCompat();
        // A new parser is used for each render, and options are applied only when parsing returns
        // true.
        if (ucBizStrCompat.parseUcBizStr(url)) {
            ucBizStrCompat.applyOptions(activity);
        }
    }

    @Override
    public int priority() {
        return 0;
    }
}

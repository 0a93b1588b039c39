/*
 * Starts the Themis SDK with the Application object held by WowApp.
 */
package com.alibaba.wow.webview.themis;

import com.alibaba.wow.baseutil.app.WowApp;
import com.taobao.themis.inside.TMSSDK;

public class ThemisContainer {
    public static void initTmsSdk() {
        TMSSDK.init(WowApp.getApplication());
    }

}

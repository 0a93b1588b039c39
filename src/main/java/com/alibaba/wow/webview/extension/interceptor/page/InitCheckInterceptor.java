/*
 * Prepares each page launch by making sure the web view environment is initialised and stamping
 * navigation start times into the launch Intent. After rendering, it installs KeyboardMonitor for
 * pages whose TMS instance reports the UNIAPP solution type.
 */
package com.alibaba.wow.webview.extension.interceptor.page;

import android.content.Intent;

import com.alibaba.wow.webview.extension.api.IPageLaunchInterceptor;
import com.alibaba.wow.webview.util.KeyboardMonitor;
import com.alibaba.wow.webview.util.WebLog;
import com.alibaba.wow.webview.util.WebViewUtils;
import com.taobao.themis.container.app.TMSAppContainerHelper;
import com.taobao.themis.container.app.TMSBaseActivity;
import com.taobao.themis.kernel.solution.TMSSolutionType;

public class InitCheckInterceptor implements IPageLaunchInterceptor {

    @Override
    public boolean onPrepareLaunch(TMSBaseActivity activity, String url) {
        WebViewUtils.ensureWebviewInitialized();
        putNavTimestamps(activity.getIntent());
        return false;
    }

    @Override
    public void onPageRendered(TMSBaseActivity activity, String url, TMSAppContainerHelper appContainerHelper) {
        if (activity.getTMSInstance() == null) {
            return;
        }
        if (activity.getTMSInstance().p0() == TMSSolutionType.UNIAPP) {
            KeyboardMonitor.install(activity);
        }
    }

    private void putNavTimestamps(Intent intent) {
        try {
            if (intent != null) {
                // These are two separate currentTimeMillis calls, so the values can differ by a
                // millisecond. Any Throwable is logged rather than rethrown, so launch preparation
                // continues.
                intent.putExtra("NAV_START_ACTIVITY_TIME", System.currentTimeMillis());
                intent.putExtra("NAV_TO_URL_START_TIME", System.currentTimeMillis());
            }
        } catch (Throwable th) {
            WebLog.logError("WowTMSAdapter", "put falcon data error: " + th.getMessage());
        }
    }

    @Override
    public int priority() {
        // Higher than ContainerRenderInterceptor (0) and PageVisualInterceptor (1), so it runs
        // before both after the descending sort.
        return 9;
    }
}

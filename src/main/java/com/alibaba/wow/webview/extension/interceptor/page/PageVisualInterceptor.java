/*
 * Styles a rendered page from values WebViewUtils derives from its URL. An optional background
 * colour is painted on the window decor view and, when they exist, on the fragment and splash
 * containers, then a page transition is applied. applyEnterTransition runs the same transition
 * step, so both hooks share one mapping.
 */
package com.alibaba.wow.webview.extension.interceptor.page;

import android.view.View;

import com.alibaba.wow.webview.R;
import com.alibaba.wow.webview.extension.api.IPageLaunchInterceptor;
import com.alibaba.wow.webview.util.WebViewUtils;
import com.taobao.themis.container.app.TMSAppContainerHelper;
import com.taobao.themis.container.app.TMSBaseActivity;

public class PageVisualInterceptor implements IPageLaunchInterceptor {

    @Override
    public int priority() {
        // Sits between InitCheckInterceptor (9) and ContainerRenderInterceptor (0) after the
        // descending sort.
        return 1;
    }

    @Override
    public void onPageRendered(TMSBaseActivity activity, String url, TMSAppContainerHelper appContainerHelper) {
        // Apply background color
        Integer bgColor = WebViewUtils.getPageBgColor(url);
        // A null colour leaves every background untouched. A missing container view is skipped, so
        // a page without a splash container still gets the decor colour.
        if (bgColor != null) {
            activity.getWindow().getDecorView().setBackgroundColor(bgColor);
            // Also set background on the fragment container
            View fragmentContainer = activity.findViewById(R.id.tms_fragment_container);
            if (fragmentContainer != null) {
                fragmentContainer.setBackgroundColor(bgColor);
            }
            View splashContainer = activity.findViewById(R.id.tms_splash_container);
            if (splashContainer != null) {
                splashContainer.setBackgroundColor(bgColor);
            }
        }

        // Apply enter transition
        applyPageTransition(activity, url);
    }

    @Override
    public void applyEnterTransition(TMSBaseActivity activity, String targetUrl) {
        applyPageTransition(activity, targetUrl);
    }

    private void applyPageTransition(TMSBaseActivity activity, String url) {
        String transition = WebViewUtils.getPageTransition(url);
        // "fade" uses the platform fade animations and "none" passes 0,0 to disable animation.
        // "slide", or any other value, leaves the pending transition unchanged.
        switch (transition) {
            case "fade":
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case "slide":
                // Keep the default transition
                break;
            case "none":
                activity.overridePendingTransition(0, 0);
                break;
        }
    }
}

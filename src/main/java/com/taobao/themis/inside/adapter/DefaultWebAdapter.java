package com.taobao.themis.inside.adapter;

import android.content.Intent;
import android.net.Uri;

import com.taobao.themis.kernel.adapter.INavigatorAdapter;
import com.taobao.themis.kernel.manager.TMSAdapterManager;
import com.taobao.themis.kernel.page.ITMSPage;
import com.taobao.themis.web.runtime.IWebAdapter;
import com.taobao.themis.web.runtime.IWebPageExtension;
import com.taobao.themis.web.runtime.TMSWebChromeClient;
import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;

/**
 * The web runtime's defaults: http(s) stays in the page, other schemes go to the host's navigator
 * (else to the system), and resource requests go to the page's own interceptors.
 */
public class DefaultWebAdapter implements IWebAdapter {

    @Override
    public void attachWebView(ITMSPage page, WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
    }

    @Override
    public String rewriteUrl(String url) {
        return url;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(ITMSPage page, WebResourceRequest request) {
        return f(page, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(ITMSPage page, WebResourceRequest request) {
        return a1(page, request.getUrl().toString());
    }

    @Override
    public WebChromeClient createWebChromeClient(ITMSPage page) {
        return new TMSWebChromeClient(page);
    }

    @Override
    public void release() {
        // the default adapter holds nothing per page
    }

    /** The response of the page's own resource interceptors, or null to load from the network. */
    public WebResourceResponse f(ITMSPage page, WebResourceRequest request) {
        IWebPageExtension extension = page.getExtension(IWebPageExtension.class);
        return extension == null ? null : extension.interceptRequest(request);
    }

    /** True when the url is taken away from the page: any scheme other than http(s), about and data. */
    protected boolean a1(ITMSPage page, String url) {
        String scheme = Uri.parse(url).getScheme();
        if (scheme == null || "http".equals(scheme) || "https".equals(scheme) || "about".equals(scheme)
                || "data".equals(scheme) || "javascript".equals(scheme)) {
            return false;
        }
        INavigatorAdapter navigator = TMSAdapterManager.getAdapter(INavigatorAdapter.class);
        if (navigator != null) {
            return navigator.j(page.getInstance().getActivity(), url, null, null, null);
        }
        try {
            page.getInstance().getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception ignored) {
            // no app takes the scheme: the page stays as it is
        }
        return true;
    }
}

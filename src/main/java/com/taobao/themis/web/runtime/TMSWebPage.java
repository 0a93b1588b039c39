/*
 * Builds the page's web view once in the constructor. It picks the registered IWebAdapter, else
 * DefaultWebAdapter, and installs clients that forward titles, progress, url overrides and
 * resource requests to it. It then places the view in a page container. Page start, finish and
 * main-frame errors go to the RenderListeners added through s and then to the instance's render
 * notifications. Loading, reloading and going back do nothing once the web view is destroyed, and
 * release lets each extension see onPageRelease before the view is destroyed.
 */
package com.taobao.themis.web.runtime;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.taobao.themis.container.app.page.IContainerViewFactory;
import com.taobao.themis.container.app.page.TMSPageContainer;
import com.taobao.themis.external.embed.WebStartParams;
import com.taobao.themis.inside.adapter.DefaultWebAdapter;
import com.taobao.themis.kernel.TMSError;
import com.taobao.themis.kernel.TMSInstance;
import com.taobao.themis.kernel.container.context.PageContext;
import com.taobao.themis.kernel.container.ui.IPageContainer;
import com.taobao.themis.kernel.extension.page.IPageExtension;
import com.taobao.themis.kernel.manager.TMSAdapterManager;
import com.taobao.themis.kernel.page.ITMSPage;
import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;

import android.taobao.windvane.extra.uc.WVUCWebView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A web page of an instance: a web view in the page container the container view factory makes,
 * with loading, url overrides and resource requests handed to the IWebAdapter.
 */
public class TMSWebPage implements ITMSPage {
    private final TMSInstance instance;
    private final String url;
    /**
     * Copy-on-write lists, so a listener or extension can be added while a callback is iterating
     * them.
     */
    private final List<RenderListener> renderListeners = new CopyOnWriteArrayList<>();
    private final List<IPageExtension> extensions = new CopyOnWriteArrayList<>();
    private final IWebAdapter webAdapter;
    private final WVUCWebView webView;
    private final IPageContainer pageContainer;
    private final PageContext pageContext;

    public TMSWebPage(TMSInstance instance, String url) {
        this.instance = instance;
        this.url = url;
        Activity activity = instance.getActivity();
        IWebAdapter adapter = TMSAdapterManager.getAdapter(IWebAdapter.class);
        // webAdapter is never null from here on.
        this.webAdapter = adapter != null ? adapter : new DefaultWebAdapter();
        this.webView = new WVUCWebView(activity);
        WebStartParams startParams = TMSWebUtils.getWebStartParams(instance);
        // Only an explicit TRUE makes the background transparent; a null flag keeps the default.
        if (startParams != null && Boolean.TRUE.equals(startParams.getBgTransparent())) {
            webView.setBackgroundColor(Color.TRANSPARENT);
        }
        webAdapter.attachWebView(this, webView);
        // Created once; the platform client below forwards titles and progress to it, passing this
        // page's web view, not the callback's view argument.
        final WebChromeClient chromeClient = webAdapter.createWebChromeClient(this);
        webView.setWebChromeClient(new android.webkit.WebChromeClient() {
            @Override
            public void onReceivedTitle(android.webkit.WebView view, String title) {
                chromeClient.onReceivedTitle(webView, title);
            }

            @Override
            public void onProgressChanged(android.webkit.WebView view, int newProgress) {
                chromeClient.onProgressChanged(webView, newProgress);
            }
        });
        webView.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, android.webkit.WebResourceRequest request) {
                // The adapter's answer decides whether the web view skips loading the url itself.
                return webAdapter.shouldOverrideUrlLoading(TMSWebPage.this, toUc(request));
            }

            @Override
            public android.webkit.WebResourceResponse shouldInterceptRequest(android.webkit.WebView view,
                                                                            android.webkit.WebResourceRequest request) {
                WebResourceResponse response = webAdapter.shouldInterceptRequest(TMSWebPage.this, toUc(request));
                if (response == null) {
                    return null;
                }
                int status = response.getStatusCode();
                // The full constructor rejects codes below 100, above 599 and from 300 to 399, so
                // those use the short form, which reports 200 OK, as 200 itself does. A 404 keeps
                // its status, reason and headers; a 302 reaches the web view as 200.
                if (status == 200 || status < 100 || (status >= 300 && status < 400) || status > 599) {
                    return new android.webkit.WebResourceResponse(response.getMimeType(), response.getEncoding(), response.getData());
                }
                return new android.webkit.WebResourceResponse(response.getMimeType(), response.getEncoding(), status,
                        response.getReasonPhrase(), response.getResponseHeaders(), response.getData());
            }

            @Override
            public void onPageStarted(android.webkit.WebView view, String pageUrl, Bitmap favicon) {
                // Each listener's a runs before the instance is told the render is ready; the same
                // order holds for b and notifyRenderSuccess below.
                for (RenderListener listener : renderListeners) {
                    listener.a(TMSWebPage.this);
                }
                instance.notifyRenderReady();
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String pageUrl) {
                for (RenderListener listener : renderListeners) {
                    listener.b(TMSWebPage.this);
                }
                instance.notifyRenderSuccess();
            }

            @Override
            public void onReceivedError(android.webkit.WebView view, android.webkit.WebResourceRequest request,
                                        android.webkit.WebResourceError error) {
                // Only main-frame failures count as render errors; a failing image or script is
                // ignored. Error code -2 becomes the TMSError code "-2".
                if (request.isForMainFrame()) {
                    instance.notifyRenderError(new TMSError(String.valueOf(error.getErrorCode()),
                            String.valueOf(error.getDescription())));
                }
            }
        });
        IContainerViewFactory factory = TMSAdapterManager.getAdapter(IContainerViewFactory.class);
        // L0 is asked only when a factory is registered; TMSPageContainer is used when the factory
        // or its result is missing.
        IPageContainer container = factory == null ? null : factory.L0(activity, this);
        this.pageContainer = container != null ? container : new TMSPageContainer(activity, this);
        this.pageContainer.setContentView(webView);
        this.pageContext = new PageContext(pageContainer);
    }

    /**
     * Copies url, method, headers and the main-frame flag into the adapter's request type; other
     * request fields are not carried.
     */
    private static WebResourceRequest toUc(android.webkit.WebResourceRequest request) {
        return new WebResourceRequest(request.getUrl(), request.getMethod(), request.getRequestHeaders(),
                request.isForMainFrame());
    }

    public void load() {
        loadUrl(url);
    }

    public void loadUrl(String target) {
        if (!webView.isDestroied()) {
            // Every url, including the one load passes, goes through rewriteUrl first.
            webView.loadUrl(webAdapter.rewriteUrl(target));
        }
    }

    @Override
    public void reload(String target) {
        if (webView.isDestroied()) {
            return;
        }
        // Only null reloads in place; any other target is rewritten and loaded through loadUrl.
        if (target == null) {
            webView.reload();
        } else {
            loadUrl(target);
        }
    }

    /**
     * Returns false when the view is destroyed or has no history to go back to.
     */
    public boolean goBack() {
        if (!webView.isDestroied() && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public void release() {
        // Extensions are released while the web view is still alive; destroy comes last.
        for (IPageExtension extension : extensions) {
            extension.onPageRelease();
        }
        webView.destroy();
    }

    public void addExtension(IPageExtension extension) {
        // Added to the list first, so getExtension already finds it during onPageCreate and
        // onPageAttach.
        extensions.add(extension);
        extension.onPageCreate();
        extension.onPageAttach(this);
    }

    public WVUCWebView getWebView() {
        return webView;
    }

    @Override
    public TMSInstance getInstance() {
        return instance;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends IPageExtension> T getExtension(Class<T> type) {
        // The first extension in insertion order that is an instance of type wins, subclasses
        // included.
        for (IPageExtension extension : extensions) {
            if (type.isInstance(extension)) {
                return (T) extension;
            }
        }
        return null;
    }

    @Override
    public String getRenderType() {
        return "WEB";
    }

    @Override
    public PageContext getPageContext() {
        return pageContext;
    }

    @Override
    public PageParams getPageParams() {
        // A new PageParams on each call; its model carries only the url, with protocol, version
        // and renderer null.
        return new PageParams(new PageModel(url));
    }

    @Override
    public String e() {
        return url;
    }

    @Override
    public void s(RenderListener listener) {
        renderListeners.add(listener);
    }

    @Override
    public View getView() {
        return pageContainer == null ? null : pageContainer.getView();
    }
}

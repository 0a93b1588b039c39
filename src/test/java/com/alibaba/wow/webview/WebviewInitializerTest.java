/*
 * Runs the app's start-up tasks, then asks the web adapter that WebViewTask leaves in
 * TMSAdapterManager to intercept three requests for one fake page. The page is a proxy chain that
 * answers with one fixed empty HTML response. A null result therefore means the adapter refused
 * the request, and getting that same response back means the request was passed on to the page.
 * Headers the adapter adds are read from the request object after each call.
 */
package com.alibaba.wow.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.net.Uri;

import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.launcher.task.LoginTask;
import com.alibaba.wow.launcher.task.idle.WebViewTask;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.taobao.aranger.ARanger;
import com.taobao.themis.kernel.manager.TMSAdapterManager;
import com.taobao.themis.kernel.page.ITMSPage;
import com.taobao.themis.web.runtime.IWebAdapter;
import com.taobao.themis.web.runtime.IWebPageExtension;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;

/** Web container start (WebViewTask): the H5 container's requests pass the app's interceptors. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebviewInitializerTest {

    /**
     * Every method of the returned proxy ignores its arguments and returns answer, so stubs can be
     * nested: here the tab returns the extension, and the extension returns the response.
     */
    @SuppressWarnings("unchecked")
    private static <T> T stub(Class<T> type, Object answer) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (p, m, a) -> answer);
    }

    /**
     * A bare GET for the url; the test later reads this request's headers to see what the adapter
     * wrote into it.
     */
    private static WebResourceRequest get(String url) {
        return new WebResourceRequest(Uri.parse(url), "GET", null, false);
    }

    @Test
    public void pdfIsRefusedAndServerPagesGetTheAppHeaders() {
        // The storage, router and login tasks run before WebViewTask, and the adapter is looked up
        // only once WebViewTask has started.
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        new LoginTask().start(app);
        new WebViewTask().start(app);
        IWebAdapter web = TMSAdapterManager.getAdapter(IWebAdapter.class);
        WebResourceResponse page = new WebResourceResponse("text/html", "utf-8", new ByteArrayInputStream(new byte[0]));
        ITMSPage tab = stub(ITMSPage.class, stub(IWebPageExtension.class, page));
        // A .pdf url gets null: it is refused and never reaches the page's response.
        assertNull(web.shouldInterceptRequest(tab, get("https://a.example/doc.pdf")));
        // On this host the adapter forwards the request and also adds a "wow-os: Android" header
        // to the same request object.
        WebResourceRequest ssr = get("https://m.aligenie.com/card");
        assertSame(page, web.shouldInterceptRequest(tab, ssr));
        assertEquals("Android", ssr.getRequestHeaders().get("wow-os"));
        // A script on any other host is forwarded too, but with no app header added.
        WebResourceRequest other = get("https://a.example/x.js");
        assertSame(page, web.shouldInterceptRequest(tab, other));
        assertNull(other.getRequestHeaders().get("wow-os"));
    }
}

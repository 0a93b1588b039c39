/*
 * Drives OneService plugins the way an H5 page does through the WindVane bridge. Each test first
 * starts the app services, then creates a plugin by its JS API name and calls execute with a
 * JSON-array params string. The execute helper pumps the main looper until the callback context
 * holds a result, because plugin answers arrive asynchronously. The tests cover a preference
 * set/get round trip, a params-parse failure, the refusal after onDestroy, a bad-params failure
 * carrying OneServiceCore's code and message, and a download failure that reaches the page as an
 * event.
 */
package com.alibaba.wow.oneservice.core.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.webview.IWVWebView;
import android.view.View;

import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.launcher.task.OneServiceTask;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.alibaba.wow.oneservice.core.OneServiceCore;
import com.taobao.aranger.ARanger;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** An H5 page calls a OneService plugin by its JS API name through the WindVane bridge. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AbsOneServicePluginTest {

    /**
     * Minimal web view: only the URL carries data, and getView returns null, so nothing here
     * depends on a real view.
     */
    private final IWVWebView webView = new IWVWebView() {
        public String getUrl() { return "https://m.example.com/album"; }
        public View getView() { return null; }
        public void refresh() {}
    };

    /**
     * Polls up to 40 times, idling the main looper and sleeping 30 ms each time (about 1.2 s), and
     * stops as soon as getLastResult is non-null. The context is returned even if no result came,
     * so a caller's getLastResult() can still be null.
     */
    private WVCallBackContext execute(WVApiPlugin plugin, String action, String params) throws Exception {
        WVCallBackContext page = new WVCallBackContext(webView);
        plugin.execute(action, params, page);
        for (int i = 0; i < 40 && page.getLastResult() == null; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(30); }
        return page;
    }

    @Test
    public void pageCallsPluginByApiName() throws Exception {
        // Starts WowApp, storage, ARanger, the router and finally OneServiceTask against the
        // Robolectric application before any plugin is created.
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        new OneServiceTask().start(app);
        // The plugin is looked up by its JS API name "PreferenceAbility", the same name a page
        // would use.
        WVApiPlugin plugin = WVPluginManager.createPlugin("PreferenceAbility", app, webView);
        // Params are a JSON array whose first object holds bizID, key and value; the setItem
        // result isn't checked, only its effect on the getItem that follows.
        execute(plugin, "setItem", "[{\"bizID\":\"h5\",\"key\":\"k\",\"value\":\"v1\"}]");
        WVCallBackContext page = execute(plugin, "getItem", "[{\"bizID\":\"h5\",\"key\":\"k\"}]");
        assertEquals("v1", page.getLastResult().getData().getString("result"));
        // A params string that isn't JSON yields a failed result with ret HY_PARAM_ERR rather than
        // an exception.
        page = execute(plugin, "getItem", "not json");
        assertFalse(page.isLastSuccess());
        assertEquals("HY_PARAM_ERR", page.getLastResult().getRet());
        // Once onDestroy has run, execute returns false at once, so the call is refused before any
        // result is produced.
        plugin.onDestroy();
        assertFalse(plugin.execute("getItem", "[{\"bizID\":\"h5\",\"key\":\"k\"}]", new WVCallBackContext(webView)));
    }

    /** A failing H5 call gets the plugin's code and message; a download answers the page with events. */
    @Test
    public void pageGetsFailuresAndEvents() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        new OneServiceTask().start(app);
        WVApiPlugin plugin = WVPluginManager.createPlugin("Transport", app, webView);
        // An empty array holds no argument object, so the call fails with HY_FAILED and data whose
        // code and message are OneServiceCore's bad-params constants.
        WVCallBackContext page = execute(plugin, "httpDownload", "[]");
        assertEquals("HY_FAILED", page.getLastResult().getRet());
        assertEquals(OneServiceCore.CODE_BAD_PARAMS, page.getLastResult().getData().getString("code"));
        assertEquals(OneServiceCore.MSG_BAD_PARAMS, page.getLastResult().getData().getString("message"));
        WVCallBackContext download = new WVCallBackContext(webView);
        // Port 1 on localhost is not expected to accept a connection, so the download fails; the
        // failure reaches the page as an event rather than as a last result.
        plugin.execute("httpDownload", "[{\"url\":\"http://localhost:1/a.txt\",\"downLoadTag\":\"t\"}]", download);
        // Waits up to 60 × 50 ms = 3 s for the first event.
        for (int i = 0; i < 60 && download.getEvents().isEmpty(); i++) { ShadowLooper.idleMainLooper(); Thread.sleep(50); }
        // Each event is a pair: the name, which here equals downLoadTag "t", and a JSON payload
        // whose type is "failed".
        assertEquals("t", download.getEvents().get(0)[0]);
        assertEquals("failed", new JSONObject(download.getEvents().get(0)[1]).getString("type"));
    }
}

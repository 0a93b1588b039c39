/*
 * Sets and clears a WebView cookie through CookieServiceGroup and reads the outcome back from
 * Android's CookieManager. The cookie helper builds the one-element args list. An empty domain or
 * name returns a named error code instead of setting a cookie.
 */
package com.alibaba.wow.oneservice.core.plugins.cookie;

import static com.alibaba.wow.oneservice.core.PluginCall.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.webkit.CookieManager;

import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.launcher.task.OneServiceTask;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.taobao.aranger.ARanger;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

/** CookieServiceGroup/CookieService: H5 sets a login cookie for a domain, then clears it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CookieServicePluginTest {

    /**
     * Returns a one-element list holding a JSON object with the given domain and name, and always
     * the value "abc".
     */
    private static Object cookie(String domain, String name) throws Exception {
        return Collections.singletonList(new JSONObject().put("domain", domain).put("name", name).put("value", "abc"));
    }

    @Test
    public void cookieIsAddedThenCleared() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        new OneServiceTask().start(app);
        // A successful add answers {"success":true}, after which CookieManager reports "sid=abc"
        // for that domain.
        assertEquals("{\"success\":true}", call("CookieServiceGroup", "addCookie", cookie("https://m.example.com", "sid")));
        assertEquals("sid=abc", CookieManager.getInstance().getCookie("https://m.example.com"));
        // An empty domain fails with INVALID_DOMAIN and an empty name with INVALID_NAME; call
        // returns the failure's error code.
        assertEquals("INVALID_DOMAIN", call("CookieServiceGroup", "addCookie", cookie("", "sid")));
        assertEquals("INVALID_NAME", call("CookieServiceGroup", "addCookie", cookie("https://m.example.com", "")));
        // clearCookie takes the domain string alone as its argument.
        assertEquals("{}", call("CookieServiceGroup", "clearCookie", Collections.singletonList("https://m.example.com")));
        // String.valueOf turns a null cookie string into "null", so the check passes whether the
        // domain has no cookies left or only other ones.
        assertFalse(String.valueOf(CookieManager.getInstance().getCookie("https://m.example.com")).contains("abc"));
    }
}

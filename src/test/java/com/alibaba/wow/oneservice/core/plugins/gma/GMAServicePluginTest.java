/*
 * Starts the app services, including NetworkTask and the Mega abilities, and runs a local JDK
 * HttpServer on a free port. A GMAGroup httpRequest is sent to that server. The answer nests JSON
 * inside strings: the outer data field is a string holding the response object, and that object's
 * data field is the body string. The test also checks a missing-url failure, and an mtopRequest
 * that fails with the MTOP SDK error code.
 */
package com.alibaba.wow.oneservice.core.plugins.gma;

import static com.alibaba.wow.oneservice.core.PluginCall.call;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.launcher.task.OneServiceTask;
import com.alibaba.wow.launcher.task.base.NetworkTask;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.alibaba.wow.network.mtop.inner.MTopErrorHandler;
import com.alibaba.wow.oneservice.core.OneServiceCore;
import com.alibaba.wow.webview.mega.ability.InitAbilityKit;
import com.sun.net.httpserver.HttpServer;
import com.taobao.aranger.ARanger;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Collections;

/** GMAGroup/GMAService: a glasses H5 page sends HTTP requests (Mega HTTPRequest ability) and MTOP requests (Network plugin). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GMAServicePluginTest {

    @Test
    public void requestsAreSentThroughAbilityAndPlugin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        new NetworkTask().start(app);
        new OneServiceTask().start(app);
        // Registers the Mega abilities; httpRequest is served by the Mega HTTPRequest ability, so
        // this runs before any call.
        InitAbilityKit.initAbility(app, null);
        // Port 0 lets the system choose a free port, which is read back later through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // Answers every request to /ota with status 200 and a fixed JSON body; the length sent is
        // the body's byte count.
        server.createContext("/ota", exchange -> {
            byte[] body = "{\"version\":\"2.1\"}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://localhost:" + server.getAddress().getPort() + "/ota";
            String got = call("GMAGroup", "httpRequest", Collections.singletonList(new JSONObject().put("url", url).put("method", "GET")));
            // Two levels of parsing: the outer data string holds the response object, whose data
            // string is the server's body.
            JSONObject response = new JSONObject(new JSONObject(got).getString("data"));
            // statusCode comes back as the string "200", not as a number.
            assertEquals("200", response.getString("statusCode"));
            assertEquals("2.1", new JSONObject(response.getString("data")).getString("version"));
            // Without a url, the request fails with CODE_BAD_PARAMS.
            assertEquals(OneServiceCore.CODE_BAD_PARAMS, call("GMAGroup", "httpRequest", Collections.singletonList(new JSONObject().put("method", "GET"))));
            // MTOP goes through the Network plugin, found natively by its class; no gateway is reachable here
            assertEquals(MTopErrorHandler.MTOP_SDK_ERROR, call("GMAGroup", "mtopRequest", Arrays.asList("mtop.wow.ota", "1.0", new JSONObject(), new JSONObject())));
        } finally {
            // stop(0) shuts the server down without waiting for open exchanges.
            server.stop(0);
        }
    }
}

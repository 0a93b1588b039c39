/*
 * Serves a fixed body from a local HTTP server and downloads it through
 * TransportGroup/httpDownload. The helper finishes on the first emitted event whose type is not
 * "progress", or fails on an error callback. Tests check where the file lands and that a file name
 * pointing outside the download folder is refused.
 */
package com.alibaba.wow.transport;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.launcher.task.OneServiceTask;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.alibaba.wow.oneservice.core.OneServiceCore;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;
import com.sun.net.httpserver.HttpServer;
import com.taobao.aranger.ARanger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/** HTTP download for H5/Flutter (TransportGroup/httpDownload): the file lands in the app's download folder, reported by event. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TransportOneServicePluginTest {

    /**
     * A new server is started before each test and stopped after it, so every test gets its own
     * port.
     */
    private HttpServer server;

    @Before
    public void start() throws Exception {
        // Port 0 lets the OS pick a free port, which the download helper later reads back from the
        // server's address.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", ex -> {
            // Every path answers 200 with the 5-byte UTF-8 body "hello", so the saved file's name
            // comes only from the request path.
            byte[] body = "hello".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        new OneServiceTask().start(app);
    }

    @After
    public void stop() {
        // Stops with no grace period so the port is released before the next test.
        server.stop(0);
    }

    private Map<String, Object> download(String path) throws Exception {
        // Completed exactly once by whichever comes first: a final emitter event, or a failure
        // callback that completes it exceptionally.
        CompletableFuture<Map<String, Object>> end = new CompletableFuture<>();
        OneServiceCallback cb = new OneServiceCallback() {
            public void success() {}
            public void success(JSONObject data) {}
            public void failed(String error, String key, String msg) { end.completeExceptionally(new AssertionError(error)); }
            public void failed(String error, String key, String msg, JSONObject data) { failed(error, key, msg); }
            public void emitter(String name, Map<String, Object> data) {
                // Progress events are ignored; the first event of any other type, such as
                // "success" or "failed", is taken as the end of the download.
                if (!"progress".equals(data.get("type"))) end.complete(data);
            }
        };
        String url = "http://localhost:" + server.getAddress().getPort() + path;
        // The request carries the URL and a downLoadTag of "t" inside a single JSON argument.
        OneServiceCore.getInstance().callMethod("httpDownload", "TransportGroup",
                Collections.singletonList(new JSONObject().put("url", url).put("downLoadTag", "t")), cb);
        // Polls up to 100 rounds of 50 ms, about 5 s, idling the main looper so callbacks posted
        // there get delivered.
        for (int i = 0; i < 100 && !end.isDone(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // Raises a TimeoutException if no end event came, and wraps the failure callback's
        // AssertionError in an ExecutionException.
        return end.get(1, TimeUnit.SECONDS);
    }

    @Test
    public void fileIsSavedUnderItsName() throws Exception {
        Map<String, Object> r = download("/files/a.txt");
        assertEquals("success", r.get("type"));
        File f = new File((String) r.get("filePath"));
        // The saved file takes the last path segment of the URL, "a.txt", as its name.
        assertEquals("a.txt", f.getName());
        assertEquals("hello", new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void nameLeavingTheFolderIsRefused() throws Exception {
        // %2E%2E is the percent-encoded "..", so the name would climb out of the download folder;
        // a "failed" event is expected instead of a file.
        assertEquals("failed", download("/files/%2E%2E").get("type"));
    }
}

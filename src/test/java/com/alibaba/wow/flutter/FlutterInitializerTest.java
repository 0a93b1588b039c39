/*
 * Runs the launch tasks that SecurityTask needs and lets SecurityTask warm up the cached Flutter
 * engine. The test then plays the part of Dart by handing method calls to that engine's executor
 * on named channels. On genie_oneservice it gets a service id for the preference ability, writes a
 * value with setItem and reads it back with getItem. It then checks that two more channels answer
 * getPlatformVersion with a string starting with "Android".
 */
package com.alibaba.wow.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.ailabs.tg.flutter.oneservice.FlutterCall;
import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.launcher.task.OneServiceTask;
import com.alibaba.wow.launcher.task.base.SecurityTask;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.taobao.aranger.ARanger;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** The launch warms up the Flutter engine with the app's plugins registered, so Dart's channel calls reach them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FlutterInitializerTest {

    /**
     * Builds a map from alternating keys and values, e.g. map("a", 1, "b", 2) gives {a=1, b=2};
     * keys must be strings, and an odd count fails on the last key's missing value.
     */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    @Test
    public void genieOneServiceCallFromDartReachesTheBus() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        new OneServiceTask().start(app);
        new SecurityTask().start(app); // the launch task that warms the engine up

        // Looked up by FlutterInitializer.ENGINE_ID, so it must be the engine SecurityTask put in
        // the cache.
        FlutterEngine engine = FlutterEngineCache.getInstance().get(FlutterInitializer.ENGINE_ID);
        // Each call is handed to the executor as if Dart sent it, so it reaches whatever handler
        // the registered plugin set on that channel.
        MethodChannel.MethodCallHandler oneService = (call, result) ->
                engine.getDartExecutor().handleMessageFromDart("genie_oneservice", call, result);
        // getService answers a map whose serviceId every callService must pass back.
        Object id = ((Map<?, ?>) FlutterCall.call(oneService, "getService",
                map("sdkName", "PreferenceGroup", "serviceName", "PreferenceAbility"))).get("serviceId");
        // The method's arguments go as a list holding one map with the business id, key and value.
        FlutterCall.call(oneService, "callService", map("serviceId", id, "methodName", "setItem",
                "args", Arrays.asList(map("bizID", "album", "key", "k", "value", "v1"))));
        Map<?, ?> read = (Map<?, ?>) FlutterCall.call(oneService, "callService", map("serviceId", id, "methodName", "getItem",
                "args", Arrays.asList(map("bizID", "album", "key", "k"))));
        // getItem answers a map whose result is the value just written.
        assertEquals("v1", read.get("result"));
        // the other registered plugins answer on their channels too
        for (String channel : new String[]{"tg_socket_service", "wow_iconfont"}) {
            Object version = FlutterCall.call((call, result) ->
                    engine.getDartExecutor().handleMessageFromDart(channel, call, result), "getPlatformVersion", null);
            assertTrue(channel + ": " + version, String.valueOf(version).startsWith("Android"));
        }
    }
}

/*
 * Exercises GenieOneServicePlugin through FlutterCall, after the same start-up calls the glasses
 * page tests make. getService resolves a OneService group and service name to a serviceId.
 * callService then invokes a method on that id, passing one map of named arguments inside an args
 * list.
 */
package com.alibaba.ailabs.tg.flutter.oneservice;

import static com.alibaba.ailabs.tg.flutter.oneservice.FlutterCall.attach;
import static com.alibaba.ailabs.tg.flutter.oneservice.FlutterCall.call;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.launcher.task.OneServiceTask;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.taobao.aranger.ARanger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** The genie_oneservice channel: Flutter finds a OneService plugin by name, then calls it by service id. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GenieOneServicePluginTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Attached afresh in each setup, after the start-up tasks.
     */
    private GenieOneServicePlugin flutter;

    @Before
    public void start() {
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        new OneServiceTask().start(app);
        flutter = attach(app, new GenieOneServicePlugin());
    }

    /**
     * Pairs alternate arguments as key and value; an odd count throws at kv[i + 1], and a repeated
     * key keeps its last value.
     */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private Object pref(Object id, String method, Object... kv) throws Exception {
        // Wraps the named arguments in a one-element list under args, beside serviceId and
        // methodName.
        return call(flutter, "callService", map("serviceId", id, "methodName", method, "args", Arrays.asList(map(kv))));
    }

    @Test
    public void serviceFoundByNameIsCalledById() throws Exception {
        Map<?, ?> info = (Map<?, ?>) call(flutter, "getService", map("sdkName", "PreferenceGroup", "serviceName", "PreferenceAbility"));
        Object id = info.get("serviceId");
        // The setItem reply is not checked; only the value read back through getItem matters.
        pref(id, "setItem", "bizID", "album", "key", "k", "value", "v1");
        // The result key of getItem's reply map carries the stored value.
        assertEquals("v1", ((Map<?, ?>) pref(id, "getItem", "bizID", "album", "key", "k")).get("result"));
    }

    @Test
    public void unknownOrIncompleteCallsFail() throws Exception {
        // An unknown group, and an unknown bridge in the call method, both answer with a map whose
        // code is 404 rather than with a channel error.
        assertEquals("404", ((Map<?, ?>) call(flutter, "getService", map("sdkName", "NoGroup", "serviceName", "x"))).get("code"));
        assertEquals("404", ((Map<?, ?>) call(flutter, "call", map("group", "PreferenceGroup", "bridge", "nope"))).get("code"));
        // A method the plugin does not know ends in notImplemented.
        assertEquals("notImplemented", call(flutter, "unknown", map()));
        // An empty serviceId with no arguments answers with code 400.
        assertEquals("400", ((Map<?, ?>) pref("", "getItem")).get("code"));
    }
}

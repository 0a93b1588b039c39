/*
 * Tests the OneService bus. Plugins are registered with OneServiceInitializer.autoRegister and
 * called through OneServiceCore.callMethod by group and method name, or looked up for native
 * callers through OneServiceProvider. The private call() waits, for at most about 5 s, until the
 * callback has stored a result in the shared result slot.
 */
package com.alibaba.wow.oneservice.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.alibaba.wow.audioplay.plugin.AudioPlayPlugin;
import com.alibaba.wow.service.audioplay.AudioPlayService;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;
import com.alibaba.wow.router.RouterServiceInitializer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The OneService bus: plugins registered at start, called by group and method name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OneServiceCoreTest {

    /**
     * Shared by every callback in a test, so the last callback to run decides what a test reads.
     */
    private final String[] result = new String[1];

    /**
     * The four-argument failed() drops its data and delegates to the three-argument one, so only
     * the error code is kept. Each branch counts the latch down once.
     */
    private OneServiceCallback callback(CountDownLatch latch) {
        return new OneServiceCallback() {
            public void success() { result[0] = "ok"; latch.countDown(); }
            public void success(JSONObject data) { result[0] = String.valueOf(data); latch.countDown(); }
            public void failed(String error, String key, String msg) { result[0] = error; latch.countDown(); }
            public void failed(String error, String key, String msg, JSONObject data) { failed(error, key, msg); }
        };
    }

    /**
     * callMethod takes the method name before the group, the reverse of this helper's parameter
     * order.
     */
    private String call(String group, String method, Object args) throws Exception {
        CountDownLatch latch = new CountDownLatch(1);
        OneServiceCore.getInstance().callMethod(method, group, args, callback(latch));
        // Runs up to 100 rounds of idling plus a 50 ms wait, about 5 s. It returns null if no
        // callback arrived.
        for (int i = 0; i < 100 && latch.getCount() > 0; i++) {
            ShadowLooper.idleMainLooper();
            latch.await(50, TimeUnit.MILLISECONDS);
        }
        return result[0];
    }

    @Test
    public void registeredPluginIsCalledByGroupAndMethod() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Only this test also runs RouterServiceInitializer before registering plugins.
        RouterServiceInitializer.init(app);
        OneServiceInitializer.autoRegister(app);
        JSONObject params = new JSONObject().put("bizID", "test").put("key", "k").put("value", "v1");
        // setItem takes a list holding the JSON object, while getItem takes a map with a "params"
        // key, so both argument shapes are exercised.
        call("PreferenceGroup", "setItem", Collections.singletonList(params));
        params.remove("value");
        String got = call("PreferenceGroup", "getItem", Collections.singletonMap("params", params));
        // The raw response is used as the failure message, so a mismatch shows what came back.
        assertEquals(got, "v1", new JSONObject(got).optString("result"));
    }

    @Test
    public void unknownMethodFailsWithNotFound() throws Exception {
        OneServiceInitializer.autoRegister(RuntimeEnvironment.getApplication());
        assertEquals(OneServiceCore.CODE_NOT_FOUND, call("PreferenceGroup", "noSuchMethod", new HashMap<>()));
        // With an empty method name, callMethod returns false. result is read without waiting, so
        // the callback must already have received CODE_BAD_PARAMS before callMethod returned.
        assertFalse(OneServiceCore.getInstance().callMethod("", "PreferenceGroup", null, callback(new CountDownLatch(1))));
        assertEquals(OneServiceCore.CODE_BAD_PARAMS, result[0]);
    }

    @Test
    public void nativeCallerFindsThePluginByItsInterface() {
        OneServiceInitializer.autoRegister(RuntimeEnvironment.getApplication());
        // The interface lookup and the plugin-class lookup must return the same instance. Runnable
        // is not registered, so its lookup gives null.
        AudioPlayService service = OneServiceProvider.getService(AudioPlayService.class);
        assertNotNull(service);
        assertSame(service, OneServiceProvider.getPlugin(AudioPlayPlugin.class));
        assertNull(OneServiceProvider.getService(Runnable.class));
    }
}

/*
 * Calls the OneService ability through the Mega service to reach the PreferenceGroup plugin. A
 * getItem before any setItem fails with KEY_NOT_FOUND. After setItem stores v1, the same getItem
 * returns it. call() wraps the plugin's arguments and waits for the single answer.
 */
package com.alibaba.wow.ability.impl.oneService;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.oneservice.core.OneServiceInitializer;
import com.alibaba.wow.oneservice.impl.mega.MegaServiceImpl;
import com.alibaba.wow.oneservice.protocol.proto.WowServiceResponse;
import com.alibaba.wow.router.RouterServiceInitializer;
import com.alibaba.wow.webview.mega.ability.InitAbilityKit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The "OneService" Mega ability, called as a Mega ability from the app's Mega service. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OneServiceAbilityTest {

    private static WowServiceResponse call(String bridge, JSONObject args) throws Exception {
        // The plugin arguments sit two levels down, as params.params, next to the group and bridge
        // that pick the plugin method.
        JSONObject params = new JSONObject().put("group", "PreferenceGroup").put("bridge", bridge)
                .put("params", new JSONObject().put("params", args));
        final WowServiceResponse[] got = new WowServiceResponse[1];
        new MegaServiceImpl().callMegaAbility("OneService", "call", params, r -> got[0] = r);
        // Waits at most 50 rounds of idling the main looper and sleeping 50 ms, about 2.5 s. The
        // returned response is null if nothing came.
        for (int i = 0; i < 50 && got[0] == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        return got[0];
    }

    @Test
    public void oneServiceAbilityCallsAPlugin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        RouterServiceInitializer.init(app);
        OneServiceInitializer.autoRegister(app);
        InitAbilityKit.initAbility(app, null);
        JSONObject args = new JSONObject().put("bizID", "b").put("key", "k");
        // a plugin's failure comes back as the ability's error event
        String missing = call("getItem", args).getResult().toJSONString();
        assertTrue(missing, missing.contains("KEY_NOT_FOUND"));
        // Copies args before adding value, because put changes the object in place and the
        // following getItem must send only bizID and key.
        call("setItem", new JSONObject(args.toString()).put("value", "v1"));
        String found = call("getItem", args).getResult().toJSONString();
        assertTrue(found, found.contains("\"result\":\"v1\""));
    }
}

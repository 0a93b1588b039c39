/*
 * Calls Mega abilities through the OneService Mega group. asyncCall sends the OneService ability's
 * "call" method to PreferenceGroup, and syncCall targets an ability that doesn't exist. The
 * @Before method starts the services and the Mega abilities before each test. The async helper
 * collects its callbacks: first an onAdd with a listener id, then an event keyed by that id that
 * carries the ability's result. A setItem followed by a getItem shows the value round-tripping
 * through the preference plugin.
 */
package com.alibaba.wow.oneservice.core.plugins.mega;

import static com.alibaba.wow.oneservice.core.PluginCall.call;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.launcher.task.OneServiceTask;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.alibaba.wow.oneservice.core.OneServiceCore;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;
import com.alibaba.wow.webview.mega.ability.InitAbilityKit;
import com.taobao.aranger.ARanger;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Mega/MegaAbility: H5 and Flutter call a Mega ability by name, here OneService.call on the preference plugin. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MegaServicePluginTest {

    /**
     * Runs before each test; the Mega abilities must be registered before asyncCall or syncCall
     * can find them.
     */
    @Before
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        new OneServiceTask().start(app);
        InitAbilityKit.initAbility(app, null);
    }

    /**
     * Args are the ability name "OneService", its method "call", and a JSON object naming the
     * target group, the bridge method, and the arguments nested under params. Both bridges use the
     * same bizID and key, so getItem reads what setItem stored.
     */
    private static Object pref(String bridge) throws Exception {
        JSONObject args = new JSONObject().put("bizID", "mega").put("key", "k").put("value", "v1");
        return Arrays.asList("OneService", "call", new JSONObject().put("group", "PreferenceGroup").put("bridge", bridge)
                .put("params", new JSONObject().put("params", args)));
    }

    /**
     * Waits up to 40 × 50 ms until two callbacks have arrived: the onAdd reply and the ability's
     * result event.
     */
    private static List<JSONObject> async(String bridge) throws Exception {
        List<JSONObject> got = new ArrayList<>();
        OneServiceCore.getInstance().callMethod("asyncCall", "Mega", pref(bridge), new OneServiceCallback() {
            public void success() {}
            public void success(JSONObject data) { got.add(data); }
            public void failed(String error, String key, String msg) {}
            public void failed(String error, String key, String msg, JSONObject data) {}
        });
        for (int i = 0; i < 40 && got.size() < 2; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(50); }
        return got;
    }

    @Test
    public void asyncCallAddsAListenerThenSendsTheAbilityResult() throws Exception {
        async("setItem");
        List<JSONObject> got = async("getItem");
        String id = got.get(0).getJSONObject("onAdd").getString("listenerId");
        // The second callback's event_key matches the listenerId from onAdd.
        assertEquals(id, got.get(1).getString("event_key"));
        // The stored value sits at onEvent.data.result: "v1", as written by the earlier setItem.
        assertEquals("v1", got.get(1).getJSONObject("onEvent").getJSONObject("data").getString("result"));
    }

    @Test
    public void unknownAbilityAnswersNotFound() throws Exception {
        // syncCall answers with a JSON string; for an unknown ability, its data.errorCode is
        // "404".
        String got = call("Mega", "syncCall", Arrays.asList("noSuchAbility", "x", new JSONObject()));
        assertEquals("404", new JSONObject(got).getJSONObject("data").getString("errorCode"));
    }
}

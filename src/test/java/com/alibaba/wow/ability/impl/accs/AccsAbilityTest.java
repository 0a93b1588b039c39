/*
 * Calls the accs Mega ability through MegaServiceImpl to bind the ota_progress push type, feeds
 * pushes into AccsCenter, and collects the JSON results the ability sends back. Once
 * InitAbilityKit has registered the abilities, a bind answers with an onBind result and each
 * matching push with an onReceived result. After unbind nothing more arrives. As in the
 * message-centre test, delegates added to WowAccsServiceImpl's static list are removed in finally.
 */
package com.alibaba.wow.ability.impl.accs;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.alibaba.wow.oneservice.impl.accs.WowAccsServiceImpl;
import com.alibaba.wow.oneservice.impl.mega.MegaServiceImpl;
import com.alibaba.wow.push.accs.AccsCenter;
import com.alibaba.wow.webview.mega.ability.InitAbilityKit;
import com.taobao.accs.base.TaoBaseService;
import com.taobao.aranger.ARanger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The "accs" Mega ability: a page binds a server push type and receives its messages until it unbinds. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccsAbilityTest {

    /**
     * Dispatches one push, then runs the main looper, so anything posted to the main thread
     * reaches the callback before the next step.
     */
    private static void push(String type) {
        JSONObject payload = new JSONObject();
        payload.put("type", type);
        payload.put("data", Collections.singletonMap("step", "done"));
        AccsCenter.getInstance().dispatchData("wow", "user", "d7", payload, new TaoBaseService.ExtraInfo());
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void boundPushesReachThePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        // Registers the Mega abilities that the calls below use.
        InitAbilityKit.initAbility(app, null);
        Field field = WowAccsServiceImpl.class.getDeclaredField("delegates");
        field.setAccessible(true);
        List<?> delegates = (List<?>) field.get(null);
        // Entries past this index are added by the bind; the finally block removes them.
        int registered = delegates.size();
        List<String> got = new ArrayList<>();
        org.json.JSONObject service = new org.json.JSONObject().put("serviceId", "ota_progress");
        try {
            // Each result is stored as its JSON string, so got keeps the order in which results
            // arrived.
            new MegaServiceImpl().callMegaAbility("accs", "bindService", service, r -> got.add(r.getResult().toJSONString()));
            // Runs what the bind posted to the main thread before the first push.
            ShadowLooper.idleMainLooper();
            push("ota_progress");
            // A push of another type is not delivered.
            push("other");
            new MegaServiceImpl().callMegaAbility("accs", "unBindService", service, r -> {});
            push("ota_progress");
            // Two results: onBind, then one onReceived; the push after unbind adds nothing.
            assertEquals(2, got.size());
            assertEquals("{\"data\":{\"serviceId\":\"ota_progress\"},\"type\":\"onBind\"}", got.get(0));
            // The received data is the pushed map with dataId d7 added, wrapped together with the
            // serviceId.
            assertEquals("{\"data\":{\"data\":{\"step\":\"done\",\"dataId\":\"d7\"},\"serviceId\":\"ota_progress\"},\"type\":\"onReceived\"}", got.get(1));
        } finally {
            while (delegates.size() > registered) delegates.remove(registered);
        }
    }
}

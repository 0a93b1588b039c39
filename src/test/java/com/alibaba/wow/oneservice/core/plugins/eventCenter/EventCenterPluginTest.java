/*
 * Registers an event listener through EventCenterGroup and checks that posts reach it until it is
 * unregistered. The registration callback is called several times: first with an onAdd object that
 * carries the listener id, then once for each delivered event, with onEvent and an event_key equal
 * to that id. The test then unregisters with that id and posts again, expecting no further
 * callback.
 */
package com.alibaba.wow.oneservice.core.plugins.eventCenter;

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
import com.taobao.aranger.ARanger;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** EventCenterGroup/EventCenter: a page registers for an event, another posts it, the first is told. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventCenterPluginTest {

    /**
     * The same string fills both data and listenerId, so unRegisterEvent with the returned id
     * names the listener to remove.
     */
    private static Object event(String name, String data) throws Exception {
        return Collections.singletonList(new JSONObject().put("event", name).put("data", data).put("listenerId", data));
    }

    @Test
    public void postedEventReachesRegisteredListenerUntilUnregistered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        new OneServiceTask().start(app);
        // Collects every success(JSONObject) in order: index 0 is the onAdd reply, and later
        // entries are events.
        List<JSONObject> got = new ArrayList<>();
        OneServiceCore.getInstance().callMethod("registerEvent", "EventCenterGroup", event("login", ""), new OneServiceCallback() {
            public void success() {}
            public void success(JSONObject data) { got.add(data); }
            public void failed(String error, String key, String msg) {}
            public void failed(String error, String key, String msg, JSONObject data) {}
        });
        // Waits up to 40 × 50 ms for the onAdd reply only.
        for (int i = 0; i < 40 && got.isEmpty(); i++) { ShadowLooper.idleMainLooper(); Thread.sleep(50); }
        String id = got.get(0).getJSONObject("onAdd").getString("listenerId");
        assertEquals("{}", call("EventCenterGroup", "postEvent", event("login", "u1")));
        // No extra wait follows the post, so the listener's callback must have run by the time
        // call returns.
        assertEquals(2, got.size());
        // onEvent holds exactly the event name and the posted data; the listenerId sent with the
        // post does not appear in it.
        assertEquals("{\"event\":\"login\",\"data\":\"u1\"}", got.get(1).getJSONObject("onEvent").toString());
        assertEquals(id, got.get(1).getString("event_key"));
        // After this unregister, the next post must leave the count at 2.
        call("EventCenterGroup", "unRegisterEvent", event("login", id));
        call("EventCenterGroup", "postEvent", event("login", "u2"));
        assertEquals(2, got.size());
    }
}

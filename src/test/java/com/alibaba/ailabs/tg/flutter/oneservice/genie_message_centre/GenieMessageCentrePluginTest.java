/*
 * Drives the message-centre plugin end to end. Pushes are fed into AccsCenter as if they came from
 * the server, and the event sink collects what Flutter would receive. A push type is forwarded
 * only after subscribeAccs names it, and stops after unsubscribeAccs. Before attaching, the test
 * reads WowAccsServiceImpl's static delegates list by reflection and notes its size. The finally
 * block cancels the listener and trims the list back, so that later tests in the same JVM do not
 * meet this plugin's delegate.
 */
package com.alibaba.ailabs.tg.flutter.oneservice.genie_message_centre;

import static com.alibaba.ailabs.tg.flutter.oneservice.FlutterCall.attach;
import static com.alibaba.ailabs.tg.flutter.oneservice.FlutterCall.call;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.alibaba.wow.oneservice.impl.accs.WowAccsServiceImpl;
import com.alibaba.wow.push.accs.AccsCenter;
import com.taobao.accs.base.TaoBaseService;
import com.taobao.aranger.ARanger;

import io.flutter.plugin.common.EventChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** genie_message_method/event: Flutter subscribes to a server push type and receives only those pushes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GenieMessageCentrePluginTest {

    /**
     * Dispatches a push of the given type, with data {"ota":"1.2"} and data id d1. As asserted
     * below, the data comes back with dataId added.
     */
    private static void push(String type) {
        JSONObject payload = new JSONObject();
        payload.put("type", type);
        payload.put("data", Collections.singletonMap("ota", "1.2"));
        AccsCenter.getInstance().dispatchData("wow", "user", "d1", payload, new TaoBaseService.ExtraInfo());
    }

    @Test
    public void subscribedPushesReachFlutter() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        Field field = WowAccsServiceImpl.class.getDeclaredField("delegates");
        field.setAccessible(true);
        // delegates is static, so field.get(null) reads it without an instance.
        List<?> delegates = (List<?>) field.get(null);
        // Entries past this index are the ones added while the test runs; the finally block
        // removes them.
        int registered = delegates.size();
        GenieMessageCentrePlugin plugin = attach(app, new GenieMessageCentrePlugin());
        List<Object> events = new ArrayList<>();
        // The sink records only success events and ignores errors and end of stream.
        plugin.onListen(null, new EventChannel.EventSink() {
            public void success(Object event) { events.add(event); }
            public void error(String code, String msg, Object details) {}
            public void endOfStream() {}
        });
        try {
            push("device_update");
            // Before any subscribe, a push of this type is not forwarded.
            assertEquals(0, events.size());
            // A subscribe without a name answers false.
            assertEquals(false, call(plugin, "subscribeAccs", Collections.emptyMap()));
            assertEquals(true, call(plugin, "subscribeAccs", Collections.singletonMap("name", "device_update")));
            push("device_update");
            push("other");
            // Only the device_update push arrived; the other type was filtered out.
            assertEquals(1, events.size());
            Map<?, ?> result = (Map<?, ?>) ((Map<?, ?>) events.get(0)).get("result");
            assertEquals("device_update", result.get("name"));
            // data is a JSON string of the pushed map with dataId d1 appended.
            assertEquals("{\"ota\":\"1.2\",\"dataId\":\"d1\"}", result.get("data"));
            assertEquals(true, call(plugin, "unsubscribeAccs", Collections.singletonMap("name", "device_update")));
            push("device_update");
            // The push after unsubscribe adds no event.
            assertEquals(1, events.size());
        } finally {
            // Cancels the listener before the delegates added during the test are removed.
            plugin.onCancel(null);
            while (delegates.size() > registered) delegates.remove(registered);
        }
    }
}

/*
 * Checks commitEvent on the tracking plugin. Without pageName it answers an error string naming
 * pageName. With pageName but no spm in args, the error names spm. With both, it sends a hit that
 * the default tracker records, and the test reads back the last hit and compares it field by
 * field.
 */
package com.alibaba.ailabs.tg.flutter.oneservice.genie_ut_plugin;

import static com.alibaba.ailabs.tg.flutter.oneservice.FlutterCall.attach;
import static com.alibaba.ailabs.tg.flutter.oneservice.FlutterCall.call;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.taobao.aranger.ARanger;
import com.ut.mini.UTAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** genie_ut_plugin: Flutter commits a custom tracking event; page name and spm are required. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GenieUtPluginTest {

    @Test
    public void customEventIsSentOnlyWithPageAndSpm() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        GenieUtPlugin plugin = attach(app, new GenieUtPlugin());
        Map<String, Object> args = new HashMap<>();
        args.put("arg1", "play");
        // pageName is checked first: this call has neither field, yet only pageName is named.
        assertEquals("error:commitEvent::pageName is null", call(plugin, "commitEvent", args));
        args.put("pageName", "Page_Music");
        assertEquals("error:commitEvent::spm is null", call(plugin, "commitEvent", args));
        HashMap<String, String> params = new HashMap<>();
        params.put("spm", "a.b.c");
        // spm goes inside the nested args map, not at the top level.
        args.put("args", params);
        // This answer is not checked; the recorded hit is.
        call(plugin, "commitEvent", args);
        List<Map<String, String>> hits = UTAnalytics.getInstance().getDefaultTracker().getSentHits();
        // The newest hit is the last one in the list.
        Map<String, String> hit = hits.get(hits.size() - 1);
        assertEquals("Page_Music", hit.get("_field_page"));
        // The custom event is sent with event id 19999.
        assertEquals("19999", hit.get("_field_event_id"));
        assertEquals("play", hit.get("_field_arg1"));
    }
}

/*
 * Checks that the OneService plugin's commitEvent call ends up as a hit sent by the default
 * UTTracker. The call goes through OneServiceCore asynchronously, with a callback that ignores the
 * answer. So the test counts sent hits before calling, runs the main looper until the count
 * changes, then reads the fields of the newest hit.
 */
package com.alibaba.wow.oneservice.core.plugins.ut;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.launcher.task.OneServiceTask;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.alibaba.wow.oneservice.core.OneServiceCore;
import com.alibaba.wow.oneservice.core.service.OneServiceSimpleCallback;
import com.taobao.aranger.ARanger;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTTracker;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** OneService/UT: H5 commits a custom tracking event, which the UT tracker sends. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UTPlatformPluginTest {

    @Test
    public void customEventIsSentWithItsFields() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        new OneServiceTask().start(app);
        UTTracker tracker = UTAnalytics.getInstance().getDefaultTracker();
        // Only hits added after this count belong to this call. The loop below waits for the count
        // to move and gives up after 40 rounds of 50 ms, about 2 seconds.
        int before = tracker.getSentHits().size();
        // Arguments are, in order, page, event id, first argument, two empty arguments, a JSON
        // object whose keys become fields of the hit, and a dotted string.
        OneServiceCore.getInstance().callMethod("commitEvent", "OneService", Arrays.asList("Page_Album", 2101, "share", "", "",
                new JSONObject().put("photo", "p1"), "a.b.c"), new OneServiceSimpleCallback() {});
        for (int i = 0; i < 40 && tracker.getSentHits().size() == before; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(50); }
        List<Map<String, String>> hits = tracker.getSentHits();
        // The newest hit is taken from the end of the list, since earlier hits may come from
        // start-up.
        Map<String, String> hit = hits.get(hits.size() - 1);
        assertEquals("Page_Album", hit.get("_field_page"));
        // The numeric event id comes out as the string 2101.
        assertEquals("2101", hit.get("_field_event_id"));
        assertEquals("share", hit.get("_field_arg1"));
        assertEquals("p1", hit.get("photo"));
    }
}

/*
 * Sends a batch of four log lines to the log plugin's tlogs method, then reads back what
 * Robolectric's ShadowLog captured. The line helper builds one entry map, and levelOf finds the
 * Android priority that a message was logged at. Only level 3 must come out as Log.ERROR. The
 * other lines, including one with a null level, need only have been logged at some priority.
 */
package com.alibaba.ailabs.tg.flutter.oneservice.genie_log_plugin;

import static com.alibaba.ailabs.tg.flutter.oneservice.FlutterCall.attach;
import static com.alibaba.ailabs.tg.flutter.oneservice.FlutterCall.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Log;

import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.taobao.aranger.ARanger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** genie_log_plugin: Flutter's batched log lines are all written to the native log, errors as errors. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GenieLogPluginTest {

    /**
     * Builds one entry of the tlogs list with a fixed tag. The level may be null to test an entry
     * without a level.
     */
    private static Map<String, Object> line(Integer level, String content) {
        Map<String, Object> m = new HashMap<>();
        m.put("level", level);
        m.put("tag", "FlutterHome");
        m.put("content", content);
        return m;
    }

    /**
     * Returns the priority of the first captured item whose message equals content, or -1 if none
     * does. Because VERBOSE is 2, a missing line fails the >= Log.VERBOSE check.
     */
    private static int levelOf(String content) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.equals(content)) return item.type;
        }
        return -1;
    }

    @Test
    public void everyLineIsLoggedAndErrorsAsErrors() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        GenieLogPlugin plugin = attach(app, new GenieLogPlugin());
        // Drops the logs written during setup, so levelOf sees only lines from the tlogs call.
        ShadowLog.clear();
        // The levels are 3, 1, 2 and null, in that order.
        call(plugin, "tlogs", Arrays.asList(line(3, "boom"), line(1, "dbg"), line(2, "inf"), line(null, "vrb")));
        assertEquals(Log.ERROR, levelOf("boom"));
        // The content is also the assertion message, so a failure names the line that was not
        // logged.
        for (String other : new String[] {"dbg", "inf", "vrb"}) assertTrue(other, levelOf(other) >= Log.VERBOSE);
    }
}

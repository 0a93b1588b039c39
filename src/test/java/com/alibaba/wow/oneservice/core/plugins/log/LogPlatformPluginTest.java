/*
 * Sends H5 log calls through OneService's logE, logD, logI and logW, and checks that each lands in
 * Robolectric's ShadowLog at the matching Android level. enableLog(false) suppresses later lines,
 * and the finally block switches logging back on. The call helper fires each call with an empty
 * simple callback and idles a fixed 5 × 30 ms, because these methods return nothing to wait for.
 */
package com.alibaba.wow.oneservice.core.plugins.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Log;

import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.launcher.task.OneServiceTask;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.alibaba.wow.oneservice.core.OneServiceCore;
import com.alibaba.wow.oneservice.core.service.OneServiceSimpleCallback;
import com.taobao.aranger.ARanger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;

/** OneService/Log: H5 writes to the native log, unless it switched logging off. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogPlatformPluginTest {

    /**
     * Fixed wait with no completion check: a write that takes longer would not be seen by the next
     * assertion.
     */
    private static void call(String method, Object args) throws Exception {
        OneServiceCore.getInstance().callMethod(method, "OneService", args, new OneServiceSimpleCallback() {});
        for (int i = 0; i < 5; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(30); }
    }

    /**
     * Returns the level of the first log item whose message matches exactly, or -1. Android log
     * levels are positive (DEBUG is 3, ERROR is 6), so -1 means the message was not logged and > 0
     * means it was logged at some level.
     */
    private static int levelOf(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.equals(message)) return item.type;
        }
        return -1;
    }

    @Test
    public void pageLogsAreWrittenUntilSwitchedOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        new OneServiceTask().start(app);
        try {
            // Args are [tag, message].
            call("logE", Arrays.asList("H5Pay", "pay failed"));
            call("logD", Arrays.asList("H5Pay", "pay step"));
            call("logI", Arrays.asList("H5Pay", "pay done"));
            call("logW", Arrays.asList("H5Pay", "pay slow"));
            assertEquals(Log.ERROR, levelOf("pay failed"));
            assertEquals(Log.DEBUG, levelOf("pay step"));
            assertEquals(Log.INFO, levelOf("pay done"));
            assertEquals(Log.WARN, levelOf("pay slow"));
            call("enableLog", Collections.singletonList(false));
            call("logE", Arrays.asList("H5Pay", "hidden"));
            assertEquals(-1, levelOf("hidden"));
        } finally {
            // Switches logging back on even if an assertion fails; the switch persists across
            // calls, and the check after this block relies on that.
            call("enableLog", Collections.singletonList(true));
        }
        call("logE", Arrays.asList("H5Pay", "shown"));
        assertTrue(levelOf("shown") > 0);
    }
}

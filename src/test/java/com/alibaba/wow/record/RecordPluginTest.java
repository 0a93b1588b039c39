/*
 * Drives the recording plugins by name through PluginCall.call, the way Flutter does: RecordSound
 * for start, stop and the free-space check, and RecordGroup for saved files. The first test to run
 * brings up the whole runtime once, including login, the plugin service and the agent runtime. It
 * then waits for the runtime handler to drain. With no user logged in, starting a recording is
 * refused and stopping finds nothing, while listing returns an empty set and an unknown record id
 * reports code 1.
 */
package com.alibaba.wow.record;

import static com.alibaba.wow.oneservice.core.PluginCall.call;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alibaba.wow.agentRuntime.RuntimeContext;
import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.launcher.task.AgentRuntimeTask;
import com.alibaba.wow.launcher.task.LoginTask;
import com.alibaba.wow.launcher.task.OneServiceTask;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.taobao.aranger.ARanger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Glasses recording as Flutter drives it: RecordSound/WowRecord (start, stop) and RecordGroup/WowRecord (files). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecordPluginTest {

    /**
     * Static, so it survives the new test instance JUnit creates for each method.
     */
    private static boolean started;

    @Before
    public void start() throws Exception {
        if (started) return; // the runtime starts once per process
        started = true;
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        new LoginTask().start(app);
        new OneServiceTask().start(app);
        new AgentRuntimeTask().start(app);
        // The latch task is queued behind whatever the runtime handler already holds, so it runs
        // only after that work. The boolean result of await is ignored, and after 10 seconds the
        // test goes on anyway.
        CountDownLatch ready = new CountDownLatch(1);
        RuntimeContext.getInstance().getHandler().post(ready::countDown);
        ready.await(10, TimeUnit.SECONDS);
    }

    private static String sound(String method) throws Exception {
        // RecordSound methods are called with no arguments.
        return call("RecordSound", method, Collections.emptyList());
    }

    private static String files(String method, Object... args) throws Exception {
        return call("RecordGroup", method, Arrays.asList(args));
    }

    @Test
    public void recordingCannotStartWithoutAUserStore() throws Exception {
        // nobody is logged in: there is no user record folder, so no space counts as free
        assertEquals("{\"msg\":\"Phone storage is low. Free up space to record.\",\"success\":false,\"canStart\":false}", sound("canStartRecord"));
        // startRecord answers with a bare code string, not JSON.
        assertEquals("502", sound("startRecord"));
        assertEquals("{\"success\":false}", sound("stopRecord")); // nothing is recording
    }

    @Test
    public void savedRecordsAreListedAndUnknownOnesReported() throws Exception {
        // Code 0 with an empty list means the query worked and found nothing; code 1 with an empty
        // record string means the id "nope" is unknown.
        assertEquals("{\"code\":0,\"files\":[]}", files("querySavedRecords"));
        assertEquals("{\"code\":1,\"record\":\"{}\"}", files("getRecordInfo", "nope"));
    }
}

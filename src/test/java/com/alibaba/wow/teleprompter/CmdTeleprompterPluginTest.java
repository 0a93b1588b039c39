package com.alibaba.wow.teleprompter;

import static com.alibaba.wow.oneservice.core.PluginCall.call;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alibaba.wow.agentRuntime.RuntimeContext;
import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.launcher.task.AgentRuntimeTask;
import com.alibaba.wow.launcher.task.OneServiceTask;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.taobao.aranger.ARanger;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Teleprompter controls from the H5 player (InteractService): each action accepts only its own command ids. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CmdTeleprompterPluginTest {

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
        new OneServiceTask().start(app);
        new AgentRuntimeTask().start(app);
        CountDownLatch ready = new CountDownLatch(1);
        RuntimeContext.getInstance().getHandler().post(ready::countDown);
        ready.await(10, TimeUnit.SECONDS);
    }

    private static String send(String method, JSONObject params) throws Exception {
        return call("InteractService", method, Collections.singletonList(params));
    }

    @Test
    public void startGoesOverTheGlassesLink() throws Exception {
        JSONObject p = new JSONObject().put("commandId", 1) // no namespace: the teleprompter's own is used
                .put("payload", new JSONObject().put("docId", 7).put("contentUrl", "u"));
        // no glasses connected: the GMA link answers, and the failure is the link's, not a params error
        assertEquals("failed", send("startTeleprompter", p));
    }

    @Test
    public void commandIdsAreCheckedPerAction() throws Exception {
        assertEquals("-1", send("startTeleprompter", new JSONObject().put("commandId", 3)));
        assertEquals("-1", send("pauseTeleprompter", new JSONObject()));
        assertEquals("-1", send("getTeleprompterProgress", new JSONObject().put("commandId", 0x0C)));
        // ids are compared on their low byte: 0x207 is stop's 0x07, so it is sent
        assertEquals("failed", send("stopTeleprompter", new JSONObject().put("commandId", 0x207).put("namespace", 0x0B)));
    }
}

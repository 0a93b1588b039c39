/*
 * Sends a live-talk start command in namespace 0x27 to the agent runtime while no device is bound,
 * then checks what goes back over GMA. GMAClient's service is swapped by reflection for a proxy.
 * The proxy records every sendCommand whose message is in live talk's namespace, and returns true,
 * 0 or null for every call. The test expects two messages: command 4 carrying JSON with result
 * fail, code 1001 and the same traceId, then command 6. The @After hook puts the real service back
 * and resets the runtime.
 */
package com.alibaba.wow.livetalk;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alibaba.wow.agentRuntime.RuntimeContext;
import com.alibaba.wow.agentRuntime.command.CommandInfo;
import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.commonservice.gma.GMAClient;
import com.alibaba.wow.commonservice.gma.GMAMessageData;
import com.alibaba.wow.commonservice.gma.GMAService;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.taobao.aranger.ARanger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Live talk asked for by the glasses (GMA namespace 0x27): without a bound device it is refused, then closed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveTalkAgentAppTest {
    /**
     * The field and its earlier value are kept so that restore can put the real service back after
     * the test has replaced it.
     */
    private Field link;
    private Object saved;

    @After
    public void restore() throws Exception {
        link.set(GMAClient.getInstance(), saved);
        RuntimeContext.getInstance().resetRuntime();
    }

    @Test
    public void startWithoutDeviceIsAnsweredFailed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        RuntimeContext rc = RuntimeContext.getInstance();
        rc.initData(app);
        // Waits until the runtime's handler has run a posted task, so work queued on it by
        // initData is done before the command arrives.
        CountDownLatch ready = new CountDownLatch(1);
        rc.getHandler().post(ready::countDown);
        ready.await(10, TimeUnit.SECONDS);
        // the glasses' end of the link: records what is sent to them
        List<GMAMessageData> sent = new CopyOnWriteArrayList<>();
        link = GMAClient.class.getDeclaredField("gmaService");
        link.setAccessible(true);
        saved = link.get(GMAClient.getInstance());
        link.set(GMAClient.getInstance(), Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{GMAService.class},
                (p, m, a) -> {
                    if (m.getName().equals("sendCommand") && a[0] instanceof GMAMessageData // live talk's own messages
                            && ((GMAMessageData) a[0]).getNameSpace() == GMAMessageData.GMAPDUNameSpace.LIVE_TALK_NAMESPACE) sent.add((GMAMessageData) a[0]);
                    Class<?> r = m.getReturnType();
                    // Any boolean result is true and any int result is 0; every other return type
                    // gets null.
                    return r == boolean.class ? Boolean.TRUE : r == int.class ? 0 : null;
                }));

        CommandInfo<Byte> start = new CommandInfo<>();
        start.namespace = (byte) 0x27;
        start.command = (byte) 3;
        start.data = "{\"traceId\":\"t1\"}";
        rc.getAgentManager().processGmaCommand(start);
        // Polls up to 100 times at 50 ms, about five seconds. The list is thread-safe because the
        // replies may be sent from another thread.
        for (int i = 0; i < 100 && sent.size() < 2; i++) Thread.sleep(50);
        assertEquals(2, sent.size());
        assertEquals(4, sent.get(0).getCommandId());
        // commandData holds UTF-8 JSON bytes, which are decoded before the fields are read.
        JSONObject answer = new JSONObject(new String(sent.get(0).commandData, StandardCharsets.UTF_8));
        assertEquals("fail", answer.getString("result"));
        assertEquals(1001, answer.getInt("code"));
        assertEquals("t1", answer.getString("traceId"));
        assertEquals(6, sent.get(1).getCommandId());
    }
}

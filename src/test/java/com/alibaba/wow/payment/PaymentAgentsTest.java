/*
 * Checks payment behaviour reached through the agent runtime rather than the OneService bridge. It
 * covers payment init following device link reports, and commands in the AliGenie.Payment and
 * AliGenie.AntAi namespaces. The runtime is started once for the class and kept in a static
 * AgentManager. Commands are built as CommandInfo objects and handed to it. Device reports go
 * through the runtime's status manager, with the main looper run afterwards. After the class, the
 * runtime is reset.
 */
package com.alibaba.wow.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.alibaba.wow.agentRuntime.RuntimeContext;
import com.alibaba.wow.agentRuntime.command.CommandInfo;
import com.alibaba.wow.agentRuntime.runtime.AgentManager;
import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.launcher.task.domain.PaymentTask;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.alibaba.wow.payment.antAiServices.AntAiManager;
import com.alibaba.wow.payment.init.AntAiInitManager;
import com.alibaba.ailabs.geniesdk.ShadowAiLabsCore;
import com.alipay.glass.apse.PaySDKWrapper;
import com.pelrilia.glasses.framework.DeviceInfoAgent;
import com.taobao.aranger.ARanger;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Payment init on device reports, and AliGenie.Payment / AliGenie.AntAi commands, through the agent runtime. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PaymentAgentsTest {
    private static AgentManager agents; // the runtime starts once per process

    @Before
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        // Base singletons and routing are set up before every test, but the runtime only on the
        // first, because agents stays set afterwards.
        if (agents != null) return;
        RuntimeContext rc = RuntimeContext.getInstance();
        rc.initData(app);
        CountDownLatch done = new CountDownLatch(1);
        // Posting a task to the runtime's handler and waiting for it lets the work already queued
        // there run first. The wait gives up after 10 seconds without failing the test.
        rc.getHandler().post(done::countDown);
        done.await(10, TimeUnit.SECONDS);
        agents = rc.getAgentManager();
    }

    @AfterClass
    public static void glassesGone() { // other tests expect no glasses
        RuntimeContext.getInstance().resetRuntime();
    }

    /**
     * Builds a command with a String payload in the given namespace and hands it straight to the
     * shared AgentManager.
     */
    private void send(String namespace, String command, String data) throws Exception {
        CommandInfo<String> c = new CommandInfo<>();
        c.namespace = namespace;
        c.command = command;
        c.data = data;
        agents.processAGUICommand(c);
    }

    /**
     * The map holds state, link state, uuid, mac and an isDelete flag set to false. The looper
     * then runs so that anything the update posts is done before the caller checks.
     */
    private static void report(String state, int ar1State) { // as the runtime's device-status receiver does
        Map<String, Object> m = new HashMap<>();
        m.put("state", state);
        m.put("ar1State", ar1State);
        m.put("uuid", "u9");
        m.put("mac", "AA:BB");
        m.put("isDelete", false);
        RuntimeContext.getInstance().getStatusManager().updateDeviceInfo(m);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void paymentInitFollowsTheGlassesLink() throws Exception {
        new PaymentTask().start(RuntimeEnvironment.getApplication());
        // A connected report carries uuid u9, which payment init is expected to store.
        report("CONNECTED", 2);
        assertEquals("u9", AntAiInitManager.Companion.getUuid());
        // Forced to INITED so that the next report has a state to drop from.
        PaymentCallbackManager.updateInitStatus(InitStatus.INITED);
        report("CONNECTED", 0); // the AR1 link is down
        assertEquals(InitStatus.UNINIT, PaymentCallbackManager.currentInitStatus());
    }

    @Test
    public void payQuitClearsThePaymentSession() throws Exception {
        PaymentCallbackManager.token = "t1";
        PaymentCallbackManager.INSTANCE.setReady(true);
        // The quit command, with payload {}, should empty the token and clear ready.
        send("AliGenie.Payment", "payquitcmd", "{}");
        assertEquals("", PaymentCallbackManager.token);
        assertFalse(PaymentCallbackManager.INSTANCE.isReady());
    }

    @Test
    public void antAiRecognizeTakesTheSceneAndSetsUpTheSdk() throws Exception {
        // as after a connect with only payment switched on: the glasses' brand reply is kept, Ant AI loads on demand
        AntAiInitManager.Companion.setPayLoad("{\"ro.product.model\":\"M1\",\"ro.product.brand\":\"B\"}");
        AntAiInitManager.Companion.setGpassSwitch(false);
        // The scene in extInfo is what AntAiManager.getScene is expected to return afterwards.
        send("AliGenie.AntAi", "Recognize",
                "{\"requestId\":\"\",\"extInfo\":{\"scene\":\"cityguide\",\"headPackage\":\"true\"}}");
        assertEquals("cityguide", AntAiManager.getScene());
        assertEquals("tmjl", DeviceInfoAgent.getInstance().getIsvName()); // the SDK's set-up stored the device
    }

    @Test
    public void payResultFromTheGlassesIsReportedOnce() throws Exception {
        // as after a connect with payment switched off: the pay SDK loads on the scan request
        AntAiInitManager.Companion.setPayLoad("{\"ro.product.model\":\"M1\",\"ro.product.brand\":\"B\"}");
        AntAiInitManager.Companion.setPaymentSwitch(false);
        // Must come before payOnGateDataReceived below, since the SDK that receives that data is
        // loaded by this request.
        send("AliGenie.Payment", "QRCodeScanV2", "{\"tid\":\"t7\"}");
        // Cleared after the scan, so only cloud events caused by the pay result below are counted.
        ShadowAiLabsCore.sentToCloud.clear();
        PaySDKWrapper.getInstance().payOnGateDataReceived(
                "{\"action\":\"onPayResult\",\"params\":{\"resultCode\":\"9000\",\"memo\":\"ok\"}}");
        int reports = 0;
        // Counts cloud events whose text starts with the PayResultReport name and a space; one
        // result must give exactly one report, neither none nor a duplicate.
        for (String event : ShadowAiLabsCore.sentToCloud) {
            if (event.startsWith("AliGenie.Payment/PayResultReport ")) reports++;
        }
        assertEquals(1, reports);
    }
}

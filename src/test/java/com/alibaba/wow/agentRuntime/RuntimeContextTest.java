/*
 * Starts the agent runtime singleton the way the app does and checks three things. Command
 * namespaces map to agent names. Device status broadcasts update the device mirror that RuntimeAPI
 * exposes. The translate and teleprompter agents keep running until a Stop command. start()
 * initializes and waits on the runtime's handler; report() sends one status broadcast and lets the
 * main looper deliver it.
 */
package com.alibaba.wow.agentRuntime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import android.content.Intent;

import com.alibaba.wow.agentRuntime.api.RuntimeAPI;
import com.alibaba.wow.agentRuntime.command.CommandInfo;
import com.alibaba.wow.agentRuntime.runtime.AgentManager;
import com.alibaba.wow.agentRuntime.status.DeviceInfo;
import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.commonservice.gma.ConnectState;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.taobao.aranger.ARanger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Agent runtime start: the agent table is read from the manifest's *.AgentConfig meta-data. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RuntimeContextTest {

    /**
     * Generic, so the same helper builds string commands for AGUI and byte commands for GMA.
     */
    private static <T> CommandInfo<T> cmd(T namespace, T command) {
        CommandInfo<T> c = new CommandInfo<>();
        c.namespace = namespace;
        c.command = command;
        return c;
    }

    private static RuntimeContext start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app); // as its manifest provider does
        RuntimeContext rc = RuntimeContext.getInstance();
        rc.initData(app);
        CountDownLatch done = new CountDownLatch(1);
        // The handler runs its messages in order, so once this posted countdown runs, any work
        // queued on it earlier has run too. The wait is capped at 10 s.
        rc.getHandler().post(done::countDown);
        done.await(10, TimeUnit.SECONDS);
        return rc;
    }

    private static void report(String mac, String name, boolean delete) {
        Intent i = new Intent("com.alibaba.wow.device.status.change").putExtra("state", ConnectState.CONNECTING)
                .putExtra("mac", mac).putExtra("uuid", "u1").putExtra("name", name).putExtra("isDelete", delete);
        RuntimeEnvironment.getApplication().sendBroadcast(i);
        // Idling the main looper delivers the broadcast to its receiver before the caller checks
        // the outcome.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void startMapsCommandNamespacesToAgents() throws Exception {
        AgentManager agents = start().getAgentManager();

        assertEquals("SimultaneousInterpretation", agents.getStartAgentNameByAGUI(cmd("AliGenie.Translate", "Start")));
        assertNull(agents.getStartAgentNameByAGUI(cmd("AliGenie.Unknown", "Start")));
        // device commands: the namespace's agent starts only on its enter command (none set, so 0x00)
        assertEquals("Amap-Navigation", agents.getStartAgentNameByGMA(cmd((byte) 0x04, (byte) 0x00)));
        // Command 0x07 in the same namespace is not the enter command, so no agent is named.
        assertNull(agents.getStartAgentNameByGMA(cmd((byte) 0x04, (byte) 0x07)));
    }

    @Test
    public void deviceReportsUpdateTheDeviceMirror() throws Exception {
        start();
        List<DeviceInfo> seen = new ArrayList<>();
        // Each change the runtime reports is added to seen, so the list's size counts changes.
        RuntimeAPI.registerDeviceObserve(seen::add);
        report("AA:BB", "Glasses", false);
        assertEquals(1, seen.size());
        assertEquals(DeviceInfo.CONNECT_STATE.CONNECTING.value, seen.get(0).state);
        // a report of the same device without a name keeps the name, and is no change
        report("AA:BB", null, false);
        assertEquals(1, seen.size());
        assertEquals("Glasses", RuntimeAPI.getDeviceInfo().deviceName);
        report("AA:BB", "Glasses", true);
        // A report with isDelete set clears the mirrored device's MAC.
        assertNull(RuntimeAPI.getDeviceInfo().btMac);
    }
    @Test
    public void translateAndTeleprompterAgentsRunUntilStop() throws Exception {
        AgentManager agents = start().getAgentManager();
        // The running-app map is private, so it is read by reflection. The map reference is taken
        // once and checked after each command.
        java.lang.reflect.Field f = AgentManager.class.getDeclaredField("mRunningApps");
        f.setAccessible(true);
        java.util.Map<?, ?> running = (java.util.Map<?, ?>) f.get(agents);
        for (String ns : new String[]{"AliGenie.Translate", "AliGenie.Teleprompter"}) {
            // The agent name to look for in the running map comes from the same start command.
            String name = agents.getStartAgentNameByAGUI(cmd(ns, "Start"));
            agents.processAGUICommand(cmd(ns, "Start"));
            agents.processAGUICommand(cmd(ns, "stop")); // only "Stop" ends it
            assertEquals(ns, true, running.containsKey(name));
            agents.processAGUICommand(cmd(ns, "Stop"));
            assertEquals(ns, false, running.containsKey(name));
        }
    }
}

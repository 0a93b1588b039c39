/*
 * Drives the agent runtime's OneService plugin methods through OneServiceCore.callMethod, the way
 * a web or Flutter page would, on a phone with no glasses linked. Every call's answers go into one
 * list. The first entry is the call's own answer. For observer registrations, that answer is an
 * "onAdd" object holding a listenerId, and later "onEvent" entries are appended as events arrive.
 * Events are injected from the outside: device and TTS status come through broadcasts, glasses
 * data through the GMA receiver listeners, and assistant commands through CommandBridge. The test
 * then checks which observers hear them.
 */
package com.alibaba.wow.agentRuntime.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.alibaba.ailabs.gma.service.GMAServiceImpl;
import com.alibaba.ailabs.tg.agismaster.agis.command.CommandBridge;
import com.alibaba.wow.agentRuntime.RuntimeContext;
import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.commonservice.device.DeviceService;
import com.alibaba.wow.commonservice.gma.ConnectState;
import com.alibaba.wow.commonservice.gma.GMACommandDataReceiverListener;
import com.alibaba.wow.commonservice.gma.GMAMessageData;
import com.alibaba.wow.launcher.task.AgentRuntimeTask;
import com.alibaba.wow.launcher.task.OneServiceTask;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.alibaba.wow.oneservice.core.OneServiceCore;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;
import com.alibaba.wow.router.OService;
import com.taobao.aranger.ARanger;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The agent runtime's OneService plugins as H5/Flutter call them, with no glasses connected. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceStatusPluginTest {

    @Before
    public void start() throws Exception {
        // Brings up the same tasks each test relies on, in a fixed order, before any plugin call.
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        new OneServiceTask().start(app);
        new AgentRuntimeTask().start(app);
        // Posting a countDown to the runtime's handler and waiting for it means work queued on
        // that handler before the post has run. The wait gives up after 10 seconds.
        CountDownLatch ready = new CountDownLatch(1);
        RuntimeContext.getInstance().getHandler().post(ready::countDown);
        ready.await(10, TimeUnit.SECONDS);
    }

    /** Every answer the callback gets, results as JSON, failures as their code. */
    private static List<String> call(String group, String method, Object arg) {
        // The list keeps filling after call returns, because registered observers append their
        // events to it later.
        List<String> out = new ArrayList<>();
        // callMethod takes the method before the group. A null arg becomes an empty argument list,
        // and anything else becomes a one-element list.
        OneServiceCore.getInstance().callMethod(method, group, arg == null ? Collections.emptyList()
                : Collections.singletonList(arg), new OneServiceCallback() {
            // A success with no data is recorded as "{}". Failures keep only their error code and
            // drop key, message and data.
            public void success() { out.add("{}"); }
            public void success(JSONObject data) { out.add(String.valueOf(data)); }
            public void failed(String error, String key, String msg) { out.add(error); }
            public void failed(String error, String key, String msg, JSONObject data) { out.add(error); }
        });
        // Drains the main looper and sleeps 50 ms per round, for at most 100 rounds (about 5 s),
        // stopping at the first answer. If nothing arrives the list stays empty, and first then
        // throws IndexOutOfBoundsException.
        for (int i = 0; i < 100 && out.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            try { Thread.sleep(50); } catch (InterruptedException ignored) { }
        }
        return out;
    }

    /**
     * For one-shot calls where only the call's own answer matters.
     */
    private static String first(String group, String method, Object arg) {
        return call(group, method, arg).get(0);
    }

    /**
     * Reports the same device each time: state CONNECTING, mac CC:DD, uuid u9. Only the isDelete
     * flag changes.
     */
    private static void report(boolean delete) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.alibaba.wow.device.status.change")
                .putExtra("state", ConnectState.CONNECTING).putExtra("mac", "CC:DD").putExtra("uuid", "u9")
                .putExtra("name", "G").putExtra("isDelete", delete));
        // Runs the delivery of the broadcast on the main looper, so receivers have acted before
        // the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void deviceObserverGetsDeviceReportsUntilRemoved() throws Exception {
        // Entry 0 is the registration answer. Each later entry carries the observer's listenerId
        // as event_key.
        List<String> events = call("DeviceMirror", "registerDeviceStatusObserver", null);
        JSONObject added = new JSONObject(events.get(0));
        String id = added.getJSONObject("onAdd").getString("listenerId");
        report(false);
        JSONObject event = new JSONObject(events.get(1));
        assertEquals(id, event.getString("event_key"));
        assertEquals("CC:DD", event.getJSONObject("onEvent").getString("btMac"));
        // The reported mac is also what a later one-shot getDeviceInfo returns.
        assertEquals("CC:DD", new JSONObject(first("DeviceMirror", "getDeviceInfo", null)).getString("btMac"));
        DeviceService device = OService.getService(DeviceService.class); // the native view of the same device
        // The reported uuid is kept, but a CONNECTING state does not count as connected.
        assertEquals("u9", device.getCurrentDeviceUuid());
        assertFalse(device.isDeviceConnected());

        // Without a listenerId the removal is refused with "-1". With the right id it answers
        // plain success.
        assertEquals("-1", first("DeviceMirror", "unRegisterDeviceStatusObserver", new JSONObject()));
        assertEquals("{}", first("DeviceMirror", "unRegisterDeviceStatusObserver",
                new JSONObject().put("listenerId", id)));
        report(true); // the glasses are deleted: no device is left, and the removed observer hears nothing
        // Entry 0 (onAdd) plus the one event from the first report. The deleting report added
        // nothing.
        assertEquals(2, events.size());
    }

    @Test
    public void mirrorAndTasksAnswerWithoutGlasses() throws Exception {
        // With no glasses, the read still succeeds, carrying the asked-for key with an empty
        // value.
        assertEquals("{\"key\":\"\"}", first("DeviceMirror", "getDeviceMirror", "result.state"));
        // setting a mirror value goes to the glasses, and fails without them
        JSONObject set = new JSONObject(first("DeviceMirror", "setDeviceMirror",
                new JSONObject().put("key", "volume").put("value", "3")));
        // This failure arrives through success(data), as code 1, not through failed().
        assertEquals(1, set.getInt("code"));
        // An empty mac is refused with "-1".
        assertEquals("-1", first("DeviceMirror", "deleteDeviceWithMac", ""));

        // With no task running, a known task may start. An unknown name is refused and comes with
        // non-empty advice text.
        assertTrue(new JSONObject(first("GlobalTask", "canStartTask", "Payment")).getBoolean("canStart"));
        JSONObject unknown = new JSONObject(first("GlobalTask", "canStartTask", "NoSuchTask"));
        assertFalse(unknown.getBoolean("canStart"));
        assertFalse(unknown.getString("advisedFeedbackText").isEmpty());

        // An unknown feature is answered with plain success and no data.
        assertEquals("{}", first("Feature", "getAppFeature", "noSuchFeature"));
        assertTrue(first("TaskState", "getTaskStatus", "Payment").startsWith("{\"key\":")); // no task running
        // Task-change observers follow the same onAdd pattern as device observers.
        assertTrue(first("TaskState", "registerTaskChange", "Payment").contains("onAdd"));
        assertEquals("{}", first("TaskState", "unregisterTaskChange", new JSONObject().put("key", "Payment")));
        // An empty task key cannot be registered, and a key that was never registered cannot be
        // removed. Both answer "-1".
        assertEquals("-1", first("TaskState", "registerTaskChange", ""));
        assertEquals("-1", first("TaskState", "unregisterTaskChange", new JSONObject().put("key", "never")));
    }

    @Test
    public void tasksCanBeCheckedWhileMusicPlaysOnTheGlasses() throws Exception {
        // the glasses report their music running (task namespace 0x0F, command 6), as the GMA link hands it on
        GMAMessageData.GMAPDUNameSpace tasks = GMAMessageData.GMAPDUNameSpace.values()[0x0F];
        // A NOTIFY message in that namespace, with a JSON payload saying the Audio task is
        // Running.
        GMAMessageData audio = new GMAMessageData(GMAMessageData.GMAPDURequestType.NOTIFY, tasks, (byte) 6,
                "{\"code\":\"Audio\",\"status\":\"Running\"}".getBytes("UTF-8"));
        // Hands the message to every listener registered for the namespace's value, as the link
        // would. It iterates over a copy so a listener that changes the list cannot disturb the
        // loop. If no listener is registered for that value, get returns null and the loop throws.
        for (GMACommandDataReceiverListener l : new ArrayList<>(GMAServiceImpl.getInstance().getCommandReceiverListeners()
                .get(tasks.value()))) l.onReceiveCommandData(audio);
        try {
            // Payment may still start while Audio is reported running.
            assertTrue(new JSONObject(first("GlobalTask", "canStartTask", "Payment")).getBoolean("canStart"));
        } finally {
            // The task state lives in the shared RuntimeContext, so it is reset even when the
            // assertion fails, keeping the Running audio task out of later tests.
            RuntimeContext.getInstance().getTaskManager().resetData();
        }
    }

    @Test
    public void glassesChecksReportTheMissingLink() throws Exception {
        // With no GMA link, the state is 0.
        assertEquals("{\"GMAState\":0}", first("WowStateManager", "getGMAState", null));
        // not worn is asked about, but without a GMA link that is what is reported
        JSONObject issue = new JSONObject(first("WowStateManager", "checkGlassIssues", new JSONObject()
                .put("issues", new org.json.JSONArray().put(4)).put("showToastIfIssueExist", false)));
        // issueType 2 is answered, although only issue 4 was asked about.
        assertEquals(2, issue.getInt("issueType"));
        // Without an issues list the check is refused with "-1".
        assertEquals("-1", first("WowStateManager", "checkGlassIssues", new JSONObject()));
    }

    @Test
    public void ttsCompletionReachesOnlyItsListener() throws Exception {
        assertEquals("{\"ttsId\":-1}", first("AGUIGroup", "playTTS", "hi")); // no voice engine here
        // The registration is for session 5 only.
        List<String> events = call("AGUIGroup", "registerTTSPlayCompletion", 5);
        String id = new JSONObject(events.get(0)).getJSONObject("onAdd").getString("listenerId");
        // Sends completion status 2 for session 4 and then for session 5. Only session 5 matches
        // the observer.
        for (int tts : new int[] {4, 5}) {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.alibaba.genie.wow.tts.status.change")
                    .putExtra("id", tts).putExtra("status", 2));
        }
        // One idle delivers both queued broadcasts.
        ShadowLooper.idleMainLooper();
        // onAdd plus a single event: the session-4 report was not passed on.
        assertEquals(2, events.size());
        assertEquals(5, new JSONObject(events.get(1)).getJSONObject("onEvent").getInt("sessionId"));
        // Removal takes the listenerId as a bare string and echoes the session it watched.
        assertEquals("{\"success\":true,\"sessionId\":5}", first("AGUIGroup", "unregisterTTSPlayCompletion", id));
    }

    @Test
    public void deviceCommandsTakeHexIdsAndNeedTheGlasses() throws Exception {
        String g = "InteractService";
        // Hex namespace and command are accepted, but the send fails without glasses. The error
        // code "failed" is what call records.
        assertEquals("failed", first(g, "sendDeviceCommand", new JSONObject().put("namespace", "0x0B").put("command", "0x01")));
        // Without a namespace the command is refused with "-1", whether the command is decimal or
        // hex, and whatever the requestType.
        assertEquals("-1", first(g, "sendDeviceCommand", new JSONObject().put("command", "1")));
        assertEquals("-1", first(g, "sendDeviceCommand", new JSONObject().put("command", "0x01").put("requestType", 1)));
        // Decimal "11" is refused, while the same value written as hex, "0x0B", registers.
        assertEquals("-1", first(g, "registerDeviceCommandObserver", "11"));
        assertTrue(first(g, "registerDeviceCommandObserver", "0x0B").contains("onAdd"));
        // Removal by namespace alone, without a listenerId, succeeds.
        assertEquals("{}", first(g, "unregisterDeviceCommandObserver", new JSONObject().put("namespace", "0x0B")));
    }

    @Test
    public void gatewayCommandsReachTheObserversOfTheirNamespace() throws Exception {
        String g = "InteractService";
        // One observer per side: the assistant namespace on the cloud side, the glasses namespace
        // 0x0B on the device side.
        List<String> cloud = call(g, "registerGatewayCommandObserver", "AliGenie.Test");
        List<String> device = call(g, "registerDeviceCommandObserver", "0x0B");
        // as the assistant's gateway hands commands over; one carrying gmaData is meant for the glasses
        CommandBridge.getInstance().onCommand(1, "AliGenie.Test", "Do", "{\"a\":1}", "t1");
        // Its assistant namespace has no observer, but gmaData routes it to the 0x0B device
        // observer as command 0x02.
        CommandBridge.getInstance().onCommand(2, "AliGenie.Other", "Do", "{\"gmaData\":{\"gmaNamespace\":\"0x0B\","
                + "\"gmaCmdName\":\"0x02\",\"payload\":{\"p\":1}}}", "t2");
        // Each list holds its onAdd plus exactly one event.
        assertEquals(2, cloud.size());
        assertEquals("Do", new JSONObject(cloud.get(1)).getJSONObject("onEvent").getString("command"));
        assertEquals(2, device.size());
        JSONObject cmd = new JSONObject(device.get(1)).getJSONObject("onEvent");
        assertEquals("0x02", cmd.getString("command"));
        // data arrives as a JSON string and is parsed again. Its traceId is the bridge's last
        // argument.
        assertEquals("t2", new JSONObject(cmd.getString("data")).getString("traceId"));
        // Removes both observers by namespace alone.
        assertEquals("{}", first(g, "unregisterGatewayCommandObserver", new JSONObject().put("namespace", "AliGenie.Test")));
        assertEquals("{}", first(g, "unregisterDeviceCommandObserver", new JSONObject().put("namespace", "0x0B")));
    }

    @Test
    public void removingAnObserverTwiceLeavesTheOthers() throws Exception {
        String g = "InteractService";
        // Two observers on the same namespace, each with its own listenerId.
        List<String> gone = call(g, "registerGatewayCommandObserver", "AliGenie.Test");
        List<String> other = call(g, "registerGatewayCommandObserver", "AliGenie.Test");
        JSONObject remove = new JSONObject().put("namespace", "AliGenie.Test")
                .put("listenerId", new JSONObject(gone.get(0)).getJSONObject("onAdd").getString("listenerId"));
        // The first removal by id succeeds. Repeating it with the now stale id answers "-1".
        assertEquals("{}", first(g, "unregisterGatewayCommandObserver", remove));
        assertEquals("-1", first(g, "unregisterGatewayCommandObserver", remove)); // a stale id
        // After the removal, the command reaches only the remaining observer.
        CommandBridge.getInstance().onCommand(1, "AliGenie.Test", "Do", "{\"a\":1}", "t1");
        // gone holds only its onAdd. other holds onAdd plus the command.
        assertEquals(1, gone.size());
        assertEquals(2, other.size());
        // Namespace-only removal clears the remaining observer.
        assertEquals("{}", first(g, "unregisterGatewayCommandObserver", new JSONObject().put("namespace", "AliGenie.Test")));
    }
}

/*
 * Delivers a GPS-Service queryLocation action through CommandBridge as the cloud would, after
 * starting the navigation module with the launch tasks. It then reads the location status report
 * the module sends back through ShadowAiLabsCore. One test checks two cases in order: first
 * without location permission, then with permission and a fix cached in MMKV.
 */
package com.alibaba.wow.navigate.agent.voice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.alibaba.ailabs.geniesdk.ShadowAiLabsCore;
import com.alibaba.ailabs.tg.agismaster.agis.command.CommandBridge;
import com.alibaba.wow.agentRuntime.RuntimeContext;
import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.commonservice.location.LatLng;
import com.alibaba.wow.launcher.task.AgentRuntimeTask;
import com.alibaba.wow.launcher.task.LoginTask;
import com.alibaba.wow.launcher.task.domain.NavigateTask;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.alibaba.wow.navigate.agent.LocationCacheManager;
import com.taobao.aranger.ARanger;
import com.tencent.mmkv.MMKV;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The cloud's GPS-Service commands on AliGenie.APP, as the navigation module observes them: the location is reported back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MapAGUIControllerTest {

    /**
     * The cached location is kept in the default MMKV and sent events in a static list; both
     * outlive a test, so they are cleared here.
     */
    @After
    public void forget() {
        MMKV.defaultMMKV().removeValueForKey(LocationCacheManager.LOCATION_CACHE_KEY);
        ShadowAiLabsCore.sentToCloud.clear();
    }

    private static JSONObject query(String taskId) throws Exception {
        // Cleared first so a report from an earlier query cannot be picked up.
        ShadowAiLabsCore.sentToCloud.clear();
        String payload = new JSONObject().put("domain", "GPS-Service").put("actionType", "queryLocation")
                .put("data", new JSONObject().put("taskId", taskId).put("maxDelay", 60)).toString();
        // Arguments follow a cloud command: a sequence, the namespace, the name Action, the JSON
        // payload and a trace id.
        CommandBridge.getInstance().onCommand(1, "AliGenie.APP", "Action", payload, "trace");
        // The report is sent from main-looper work, so one idle pass comes before the scan.
        ShadowLooper.idleMainLooper();
        // Each event is the report prefix, a space and its JSON; the first match is parsed.
        String report = "AliGenie.Location/StatusReport ";
        for (String event : ShadowAiLabsCore.sentToCloud) {
            if (event.startsWith(report)) return new JSONObject(event.substring(report.length()));
        }
        throw new AssertionError("no location report in " + ShadowAiLabsCore.sentToCloud);
    }

    @Test
    public void locationQueryIsAnsweredWithTheCachedFix() throws Exception {
        // Setup runs inside the test, in the same order and with the same runtime-handler wait as
        // the agent engine test.
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        new LoginTask().start(app);
        new AgentRuntimeTask().start(app);
        // The countdown runs only after the handler's earlier work, so waiting on it (up to 10 s)
        // puts NavigateTask after AgentRuntimeTask's queued setup.
        CountDownLatch ready = new CountDownLatch(1);
        RuntimeContext.getInstance().getHandler().post(ready::countDown);
        ready.await(10, TimeUnit.SECONDS);
        new NavigateTask().start(app);

        JSONObject denied = query("t1");
        assertEquals(900008, denied.getInt("code")); // no location permission, and so no position
        // The query's task id comes back as a one-element array.
        assertEquals("[\"t1\"]", denied.getJSONArray("taskIds").toString());
        assertEquals(false, denied.has("latitude"));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // With both location permissions granted, the fix put into the cache is what the next
        // query reports.
        LocationCacheManager.INSTANCE.put(new LatLng(30.5, 120.25));
        JSONObject fix = query("t2");
        assertEquals(200, fix.getInt("code"));
        // Coordinates are compared as text, 30.5 and 120.25 exactly as they were cached.
        assertEquals("30.5", fix.getString("latitude"));
        assertEquals("120.25", fix.getString("longitude"));
    }
}

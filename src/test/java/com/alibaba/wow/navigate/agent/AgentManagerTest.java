/*
 * Reaches into the navigation module's agent wiring after the launch tasks have run and takes the
 * agent core the command converter uses, then feeds it engine results directly. Setup waits in
 * stages: for the agent runtime's handler, for AgentManager to hold its API object, then a fixed
 * pause. Each test hands one command to the core's JNI observer and reads back the first
 * navigation stream event recorded by ShadowAiLabsCore.
 */
package com.alibaba.wow.navigate.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.ailabs.geniesdk.ShadowAiLabsCore;
import com.alibaba.wow.agentRuntime.RuntimeContext;
import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.launcher.task.AgentRuntimeTask;
import com.alibaba.wow.launcher.task.LoginTask;
import com.alibaba.wow.launcher.task.domain.NavigateTask;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.amap.llm.agent.api.AMapApi;
import com.amap.llm.agent.core.aid.AIDQueryResult;
import com.taobao.aranger.ARanger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.agent.session.AgentCore;
import app.navi.agent.AgentClientDelegate;

/** The AMap agent engine's commands, as the navigation module started at launch runs them: answers reach the glasses. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AgentManagerTest {
    /**
     * The agent core reached by reflection in start(); run() pushes query results into its
     * observer.
     */
    private AgentCore engine;

    @Before
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        new LoginTask().start(app);
        new AgentRuntimeTask().start(app);
        // Posting a countdown to the runtime handler and waiting up to 10 s means the handler has
        // run everything AgentRuntimeTask queued before it, so NavigateTask starts against a ready
        // runtime.
        CountDownLatch ready = new CountDownLatch(1);
        RuntimeContext.getInstance().getHandler().post(ready::countDown);
        ready.await(10, TimeUnit.SECONDS);
        new NavigateTask().start(app);
        // mAMapApi is private and filled in asynchronously, so it is polled through reflection up
        // to 200 times, 50 ms apart, about 10 s.
        Field api = AgentManager.class.getDeclaredField("mAMapApi");
        api.setAccessible(true);
        for (int i = 0; i < 200 && api.get(AgentManager.Companion.getInstance()) == null; i++) Thread.sleep(50);
        Thread.sleep(500); // the rest of initAgent
        // The delegate field is private too; the chain delegate → commandConverter → agentCore
        // gives the core whose observer receives commands.
        Field delegate = AMapApi.class.getDeclaredField("agentClientDelegate");
        delegate.setAccessible(true);
        engine = ((AgentClientDelegate) delegate.get(api.get(AgentManager.Companion.getInstance()))).commandConverter.agentCore;
        // Anything sent to the cloud during setup is cleared so run() only sees events caused by
        // the test's command.
        ShadowAiLabsCore.sentToCloud.clear();
    }

    @After
    public void forget() {
        ShadowAiLabsCore.sentToCloud.clear();
    }

    /** The engine reports one step with this command; gives back what the app sent on as the navigation stream. */
    private JSONObject run(JSONObject cmd) throws Exception {
        // A result with sequence 1 whose cmd is the command JSON as text, delivered as though the
        // engine had reported it.
        AIDQueryResult r = new AIDQueryResult();
        r.sequence = 1;
        r.cmd = cmd.toString();
        engine.jniObserver.onQuery(r);
        // Ten rounds of main-looper work with 20 ms sleeps let handlers on other threads post
        // their replies back and send them.
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // Recorded events are a namespace/name prefix, a space and the JSON payload; the first one
        // with the navigation stream prefix is parsed from after that prefix.
        String stream = "AliGenie.Navigation/Stream ";
        for (String event : ShadowAiLabsCore.sentToCloud) {
            if (event.startsWith(stream)) return new JSONObject(event.substring(stream.length()));
        }
        throw new AssertionError("nothing sent on in " + ShadowAiLabsCore.sentToCloud);
    }

    @Test
    public void searchPoiSendsTheFoundPlaces() throws Exception {
        // The POI sits at modules.listResult.data.list[0].data.poi, the nesting the searchPoi
        // command carries.
        JSONObject poi = new JSONObject().put("id", "B0FFG").put("name", "West Lake").put("latitude", "30.25").put("longitude", "120.15");
        JSONObject list = new JSONObject().put("list", new JSONArray().put(new JSONObject().put("data", new JSONObject().put("poi", poi))));
        JSONObject data = new JSONObject().put("modules", new JSONObject().put("listResult", new JSONObject().put("data", list)));
        JSONObject sent = run(new JSONObject().put("param_operate", "searchPoi").put("data", data));
        JSONObject place = sent.getJSONObject("data").getJSONArray("selectList").getJSONObject(0);
        assertEquals("West Lake", place.getString("name"));
        // The place's poi is longitude then latitude: longitude 120.15 and latitude 30.25 become
        // 120.15,30.25.
        assertEquals("120.15,30.25", place.getString("poi"));
    }

    @Test
    public void routeRequestEndsInTheRouteFailedAnswer() throws Exception {
        // One end point with lat, lon and a name, and one start point with lat and lon, each sent
        // as a one-element array.
        JSONObject end = new JSONObject().put("lat", 30.25).put("lon", 120.15).put("name", "West Lake");
        JSONObject start = new JSONObject().put("lat", 30.2).put("lon", 120.1);
        JSONObject sent = run(new JSONObject().put("param_operate", "requestRoute").put("param_type2", "0")
                .put("start_pois", new JSONArray().put(start)).put("end_pois", new JSONArray().put(end)));
        // No route comes back, so the answer sent on is an AGENT_ERROR that carries both the
        // engine's original error and an error code.
        assertEquals("AGENT_ERROR", sent.getString("dataType"));
        assertEquals("19", sent.getJSONObject("data").getString("originalError")); // the engine is not available
        assertTrue(sent.getJSONObject("data").has("errorCode"));
    }
}

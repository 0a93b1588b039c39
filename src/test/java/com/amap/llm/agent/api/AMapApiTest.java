/*
 * Tests AMapApi without the native engine or the linked app. Agent commands are injected into the
 * agent core's jniObserver as the engine would report them, and link data is pushed into
 * AmapLinkManager.instance as if it came from the app. The private agentClientDelegate is reached
 * by reflection, and results are gathered from the agent or link callbacks into thread-safe lists.
 * The command table is shared, so each test's api is destroyed afterwards.
 */
package com.amap.llm.agent.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;

import com.amap.llm.agent.core.aid.AIDQueryResult;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.agent.session.AgentCore;
import app.link.AmapLinkManager;
import app.navi.agent.AgentClientDelegate;

/** The agent engine's commands ("param_operate") reach the handler AMapApi.init registered under that name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AMapApiTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own api and calls
     * init itself.
     */
    private final AMapApi api = AMapApi.create();

    @After
    public void destroy() {
        api.destroy(); // the command table is shared
    }

    @Test
    public void engineCommandsReachTheirHandlerAndUnknownOnesAreRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        api.init(new AMapContext(app));
        // CopyOnWriteArrayList tolerates callbacks that arrive on other threads while the test
        // reads the list.
        List<AMapAgentQueryResult> results = new CopyOnWriteArrayList<>();
        api.getAgentClient().setAgentCallback(results::add);
        // agentClientDelegate is private, so reflection reaches the agent core whose observer
        // receives engine steps.
        Field f = AMapApi.class.getDeclaredField("agentClientDelegate");
        f.setAccessible(true);
        AgentCore core = ((AgentClientDelegate) f.get(api)).commandConverter.agentCore;
        // "exitNavi" is a command with a handler and "fly" is not. Both are sent with sequence 1.
        for (String command : new String[]{"exitNavi", "fly"}) {
            AIDQueryResult r = new AIDQueryResult();
            r.sequence = 1;
            r.cmd = "{\"param_operate\":\"" + command + "\"}";
            core.jniObserver.onQuery(r); // as the native engine reports a step
        }
        assertEquals(AMapAgentQueryResult.ActionType.COMMAND_EXIT_NAVI, results.get(0).actionType);
        // The last result belongs to the unrecognised "fly" and carries error code -20001.
        assertEquals(-20001, results.get(results.size() - 1).errorCode);
    }

    @Test
    public void routeFailureFromTheAmapAppReachesTheAgentAfterItsProgress() throws Exception {
        api.init(new AMapContext(RuntimeEnvironment.getApplication()));
        List<AMapAgentQueryResult> results = new CopyOnWriteArrayList<>();
        api.getAgentClient().setAgentCallback(results::add);
        // Sends route commands to the linked app, so the route outcome has to come back through
        // AmapLinkManager.
        api.getAgentClient().setAgentCommandDestination(AgentClient.AgentCommandDestination.AMAP_APP);
        Field f = AMapApi.class.getDeclaredField("agentClientDelegate");
        f.setAccessible(true);
        AIDQueryResult r = new AIDQueryResult();
        r.sequence = 1;
        r.taskId = "7";
        JSONObject poi = new JSONObject().put("name", "West Lake").put("latitude", "30.25").put("longitude", "120.15");
        // An "accept" with one end POI under task "7"; the link data below refers to it as
        // requestId 7.
        r.cmd = new JSONObject().put("param_operate", "accept").put("end_pois", new JSONArray().put(poi)).toString();
        ((AgentClientDelegate) f.get(api)).commandConverter.agentCore.jniObserver.onQuery(r);
        // the AMap app reports that it works on the route (type 1), then that the route failed (type 3)
        JSONArray datas = new JSONArray()
                .put(new JSONObject().put("type", 1).put("data", "{\"requestId\":7,\"routeType\":1}"))
                .put(new JSONObject().put("type", 3).put("data", "{\"requestId\":7,\"routeType\":1,\"errorCode\":3}"));
        // The datas array travels as a JSON string inside the outer object, as the link delivers
        // it.
        AmapLinkManager.instance.onDataReceived(new JSONObject().put("datas", datas.toString()), 1);
        // Both the code and the message are matched, because progress results can share the list.
        assertTrue(results.stream().anyMatch(q -> q.errorCode == 3 && "onCalcRouteFailure 3".equals(q.errorMessage)));
    }

    @Test
    public void routeGroupFromTheAmapAppReachesTheNaviInfoCallback() throws Exception {
        api.init(new AMapContext(RuntimeEnvironment.getApplication()));
        List<Integer> types = new CopyOnWriteArrayList<>();
        api.getLinkClient().setNaviInfoCallback(info -> types.add(info.type));
        // route 2 comes with an empty start coordinate
        JSONObject route2 = new JSONObject().put("routeStartPoint", new JSONObject().put("coor", new JSONObject().put("x", "").put("y", "")));
        // Route 1 is an empty object, and route 2 has blank coordinates and is highlighted as
        // route 1.
        JSONObject group = new JSONObject().put("highlightRoute", 1).put("info", new JSONObject().put("1", new JSONObject()).put("2", route2));
        JSONArray datas = new JSONArray().put(new JSONObject().put("type", 2).put("data", group.toString()));
        AmapLinkManager.instance.onDataReceived(new JSONObject().put("datas", datas.toString()), 1);
        // Exactly one callback, of type 2, is expected for the whole group.
        assertEquals(Collections.singletonList(2), types);
    }

    @Test
    public void disconnectWhileTheAmapServiceIsStillBindingReleasesTheBinding() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AMapApi.setApiKey(app, "key"); // as the navigation set-up does
        api.init(new AMapContext(app));
        // Registers the service so that Robolectric resolves the bind instead of refusing it.
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(new ComponentName(
                "com.autonavi.minimap", "com.amap.bundle.wearable.connect.glass.AmapLinkService")); // the AMap app is installed
        com.amap.linksdk.client.AmapLinkClient link = AmapLinkManager.instance.linkClient;
        // bindAmapService returns true once the bind request is accepted, leaving the connection
        // pending.
        assertTrue(link.bindAmapService()); // as connect does once the key is accepted
        api.getLinkClient().disConnectLinkServer(); // before the AMap service answers
        // The shadow records connections passed to unbindService, so this shows the pending bind
        // was released.
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(link.serviceConnection));
    }
}

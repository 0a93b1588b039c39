package com.amap.llm.agent.api;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.amap.llm.agent.core.aid.AIDQueryResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.agent.session.AgentCore;
import app.navi.agent.AgentClientDelegate;

/** The agent engine's commands ("param_operate") reach the handler AMapApi.init registered under that name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AMapApiTest {
    private final AMapApi api = AMapApi.create();

    @After
    public void destroy() {
        api.destroy(); // the command table is shared
    }

    @Test
    public void engineCommandsReachTheirHandlerAndUnknownOnesAreRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        api.init(new AMapContext(app));
        List<AMapAgentQueryResult> results = new CopyOnWriteArrayList<>();
        api.getAgentClient().setAgentCallback(results::add);
        Field f = AMapApi.class.getDeclaredField("agentClientDelegate");
        f.setAccessible(true);
        AgentCore core = ((AgentClientDelegate) f.get(api)).commandConverter.settings;
        for (String command : new String[]{"exitNavi", "fly"}) {
            AIDQueryResult r = new AIDQueryResult();
            r.sequence = 1;
            r.cmd = "{\"param_operate\":\"" + command + "\"}";
            core.jniObserver.onQuery(r); // as the native engine reports a step
        }
        assertEquals(AMapAgentQueryResult.ActionType.COMMAND_EXIT_NAVI, results.get(0).actionType);
        assertEquals(-20001, results.get(results.size() - 1).errorCode);
    }
}

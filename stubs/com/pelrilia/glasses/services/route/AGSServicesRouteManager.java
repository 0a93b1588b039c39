package com.pelrilia.glasses.services.route;

import com.pelrilia.glasses.framework.log.Logger;
import com.pelrilia.glasses.model.AGSIntent;
import com.pelrilia.glasses.services.route.api.node.AgentNode;
import com.pelrilia.glasses.services.route.model.sub.RouteTextData;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Routes recognition requests to the cloud agent service and its answers to the registered scene
 * agents (by agent id). The cloud agent service is a server that is not part of this app: requests
 * and uploads get no answer (not connected).
 */
public class AGSServicesRouteManager {
    private static final String TAG = "AGSServicesRouteManager";
    private static volatile AGSServicesRouteManager instance;
    private final Map<String, AgentNode> agents = new ConcurrentHashMap<>();
    private volatile boolean initialized;

    public static AGSServicesRouteManager getInstance() {
        if (instance == null) {
            synchronized (AGSServicesRouteManager.class) {
                if (instance == null) {
                    instance = new AGSServicesRouteManager();
                }
            }
        }
        return instance;
    }

    public void init() {
        initialized = true;
        Logger.info(TAG, "init");
    }

    /** Registers (or replaces) the agent for its agent id. */
    public void registerAgent(AgentNode agent) {
        if (agent == null || agent.getAgentId() == null) {
            return;
        }
        agents.put(agent.getAgentId(), agent);
        Logger.debug(TAG, "registerAgent " + agent.getAgentId());
    }

    public void recongnize(AGSIntent intent) {
        if (!initialized || intent == null) {
            Logger.error(TAG, "recongnize skipped, initialized = " + initialized);
            return;
        }
        Logger.info(TAG, "recongnize " + intent.type + ": agent service not connected, agents = " + agents.keySet());
    }

    public void uploadData(RouteTextData data) {
        if (data == null) {
            return;
        }
        Logger.info(TAG, "uploadData to " + data.agentId + " (" + data.content + "): agent service not connected");
    }
}

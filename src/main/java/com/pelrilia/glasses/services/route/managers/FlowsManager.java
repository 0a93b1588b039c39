/*
 * Runs the phone side's route workflows from two concurrent registries: flows maps a flow name to
 * an ordered node list, and agents maps an agent id to its node. Each start builds a fresh shared
 * map, so runs never see each other's data. A common workflow runs every node of its flow in order
 * over that map, and an agent workflow runs the single node of the intention's agent.
 */
package com.pelrilia.glasses.services.route.managers;

import com.pelrilia.glasses.services.route.api.node.AgentBaseNode;
import com.pelrilia.glasses.services.route.base.Node;
import com.pelrilia.glasses.services.route.mobile.business.CityGuideNode;
import com.pelrilia.glasses.services.route.mobile.node.IntentAudioNode;
import com.pelrilia.glasses.services.route.model.RouteDataType;
import com.pelrilia.glasses.services.route.model.RouteDataWrapper;
import com.pelrilia.glasses.services.route.model.intention.IntentionData;
import com.pelrilia.glasses.services.route.model.sub.BaseData;
import com.pelrilia.glasses.services.route.model.sub.RouteAudioData;
import com.pelrilia.glasses.services.route.model.sub.RouteTextData;
import com.pelrilia.glasses.services.route.node.StartNode;
import com.pelrilia.glasses.services.route.utils.SRLog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs the phone side's route workflows: a named flow runs its nodes in order over one shared
 * map (FLOW_NAME plus the data under its RouteDataType key); an agent intention runs the node of
 * its agent.
 */
public final class FlowsManager {

    private static final String TAG = "FlowsManager";
    private static final FlowsManager INSTANCE = new FlowsManager();

    private final Map<String, List<? extends Node<?, ?>>> flows = new ConcurrentHashMap<>();
    private final Map<String, AgentBaseNode<?>> agents = new ConcurrentHashMap<>();

    private FlowsManager() {
        // The only built-in flow; list order is run order, so StartNode always runs before
        // IntentAudioNode.
        flows.put("FLOW_MOBILE_AUDIO", Arrays.asList(new StartNode(), new IntentAudioNode()));
        registerAgent(new CityGuideNode());
    }

    public static FlowsManager getInstance() {
        return INSTANCE;
    }

    public void registerAgent(AgentBaseNode<?> node) {
        // A later node with the same agent id replaces the earlier one, and a null id makes
        // ConcurrentHashMap throw.
        agents.put(node.getAgentId(), node);
    }

    public void startAgentWorkflow(IntentionData data) {
        // The null check comes first because ConcurrentHashMap.get throws on a null key.
        AgentBaseNode<?> node = data.agentId == null ? null : agents.get(data.agentId);
        if (node == null) {
            SRLog.i(TAG, "no agent node for " + data.agentId);
            return;
        }
        Map<String, Object> shared = new HashMap<>();
        // Agent runs carry a fixed flow name because they have no entry in flows.
        shared.put("FLOW_NAME", "FLOW_MOBILE_AGENT_NODE");
        shared.put(RouteDataType.INTENTION.getName(), data);
        node.run(shared);
    }

    public void startCommonWorkflow(RouteDataWrapper dataWrapper, BaseData data) {
        List<? extends Node<?, ?>> nodes = flows.get(dataWrapper.flowName);
        if (nodes == null) {
            SRLog.i(TAG, "unknown flow " + dataWrapper.flowName);
            return;
        }
        Map<String, Object> shared = new HashMap<>();
        shared.put("FLOW_NAME", dataWrapper.flowName);
        // The key follows the data's runtime class: audio goes under "audio", text under "text",
        // and anything else, null included, under "intention".
        RouteDataType type = data instanceof RouteAudioData ? RouteDataType.AUDIO
                : data instanceof RouteTextData ? RouteDataType.TEXT : RouteDataType.INTENTION;
        shared.put(type.getName(), data);
        // The action each node returns is ignored, so every node runs whatever post returns.
        for (Node<?, ?> node : nodes) {
            node.run(shared);
        }
    }
}

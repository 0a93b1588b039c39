/*
 * Base of the workflow nodes that serve one agent. prep takes the intention stored under the
 * INTENTION key of the flow's shared map, and subclasses supply the agent id and exec.
 * sendToOtherDeviceAgent serializes an intention to JSON and hands it to the connectivity manager
 * as a device-type request.
 */
package com.pelrilia.glasses.services.route.api.node;

import com.alibaba.fastjson.JSON;
import com.gpass.connectivity.ConnectivityException;
import com.gpass.connectivity.manager.AGSConnectivityManager;
import com.gpass.connectivity.mode.AGSRequireData;
import com.pelrilia.glasses.services.route.base.Node;
import com.pelrilia.glasses.services.route.model.RouteDataType;
import com.pelrilia.glasses.services.route.model.intention.IntentionData;
import com.pelrilia.glasses.services.route.utils.SRLog;

import java.util.Map;
import java.util.UUID;

/**
 * A workflow node serving one agent: its input is the intention in the flow's shared map.
 */
public abstract class AgentBaseNode<E> extends Node<IntentionData, E> {

    private static final String ACTION_AGENT_INTENTION = "ACTION_AGENT_INTENTION";

    public abstract String getAgentId();

    @Override
    public IntentionData prep(Map<String, Object> shared) {
        // A missing entry gives null; any other type stored under this key makes the cast throw
        // ClassCastException.
        return (IntentionData) shared.get(RouteDataType.INTENTION.getName());
    }

    /** Forwards the intention to the same agent on the paired device. */
    protected void sendToOtherDeviceAgent(IntentionData intentionData) {
        if (intentionData == null) {
            return;
        }
        AGSRequireData request = new AGSRequireData();
        request.type = AGSRequireData.AGSRequireType.AGS_DEVICE.getType();
        // Each forward gets a fresh random trace id.
        request.traceId = UUID.randomUUID().toString();
        request.action = ACTION_AGENT_INTENTION;
        request.data = JSON.toJSONString(intentionData);
        try {
            AGSConnectivityManager.getInstance().asyncSendData(request);
        } catch (ConnectivityException e) {
            // A failed send is only logged, so the caller is not told.
            SRLog.e("AgentBaseNode", "sendToOtherDeviceAgent " + getAgentId() + " failed", e);
        }
    }
}

package com.pelrilia.glasses.services.route.api.node;

import com.alibaba.fastjson.JSON;
import com.gpass.connectivity.ConnectivityException;
import com.gpass.connectivity.manager.AGSConnectivityManager;
import com.gpass.connectivity.mode.AGSRequireData;
import com.pelrilia.glasses.framework.log.Logger;
import com.pelrilia.glasses.services.route.model.intention.IntentionData;

import java.util.UUID;

/**
 * A scene agent registered with AGSServicesRouteManager: it receives the intentions addressed to
 * its agent id, and can hand an intention on to the same agent on the other device (glasses).
 */
public abstract class AgentNode {
    private static final String TAG = "AgentNode";
    private static final String ACTION_AGENT_INTENTION = "ACTION_AGENT_INTENTION";

    public abstract String getAgentId();

    public abstract Boolean exec(IntentionData intentionData);

    /** Sends the intention as JSON over the device link; failures are logged. */
    protected void sendToOtherDeviceAgent(IntentionData intentionData) {
        if (intentionData == null) {
            return;
        }
        AGSRequireData request = new AGSRequireData();
        request.type = AGSRequireData.AGSRequireType.AGS_DEVICE.getType();
        request.traceId = UUID.randomUUID().toString();
        request.action = ACTION_AGENT_INTENTION;
        request.data = JSON.toJSONString(intentionData);
        try {
            AGSConnectivityManager.getInstance().asyncSendData(request);
        } catch (ConnectivityException e) {
            Logger.error(TAG, "sendToOtherDeviceAgent " + getAgentId() + " failed: " + e.msg);
        }
    }
}

/*
 * Agent node with id "cityGuide" that forwards text and command intentions to another device's
 * agent. exec always returns null, and post passes that result through unchanged.
 */
package com.pelrilia.glasses.services.route.mobile.business;

import com.pelrilia.glasses.services.route.api.node.AgentBaseNode;
import com.pelrilia.glasses.services.route.model.intention.IntentionData;
import com.pelrilia.glasses.services.route.utils.StringUtils;

import java.util.Map;

/**
 * 城市导览意图节点
 */
public class CityGuideNode extends AgentBaseNode<String> {

    @Override
    public String getAgentId() {
        return "cityGuide";
    }

    @Override
    public String exec(IntentionData data) {
        // Null data, an empty type, audio, or any type other than text or command sends nothing;
        // the text and command branches make the same call.
        if(data != null && !StringUtils.isEmpty(data.type) && !data.type.equals(IntentionData.Type.AUDIO.getName())) {
            if(data.type.equals(IntentionData.Type.TEXT.getName())) {
                //给智能助手发送命令
                sendToOtherDeviceAgent(data);
            } else if(data.type.equals(IntentionData.Type.COMMAND.getName())) {
                //发送命令
                sendToOtherDeviceAgent(data);
            }
        }
        return null;
    }

    @Override
    public String post(Map<String, Object> map, IntentionData intentionData, String execResult) {
        return execResult;
    }
}

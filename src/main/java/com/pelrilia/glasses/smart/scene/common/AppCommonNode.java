package com.pelrilia.glasses.smart.scene.common;

import com.pelrilia.glasses.services.route.api.node.AgentNode;
import com.pelrilia.glasses.services.route.model.intention.IntentionData;
import com.pelrilia.glasses.smart.scene.SceneHandlerManager;

/**
 * The app-wide agent: intentions addressed to it (for example ASR text) go to the scene that runs
 * now, which decides what they mean there.
 */
public class AppCommonNode extends AgentNode {
    private static final AppCommonNode INSTANCE = new AppCommonNode();

    public static AppCommonNode getInstance() {
        return INSTANCE;
    }

    @Override
    public String getAgentId() {
        return "app_common";
    }

    @Override
    public Boolean exec(IntentionData intentionData) {
        if (intentionData == null) {
            return false;
        }
        SceneHandlerManager.getInstance().commonIntentionExec(intentionData);
        return true;
    }
}

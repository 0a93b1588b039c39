/*
 * Parses intention JSON with fastjson and passes the result to FlowsManager's agent workflow;
 * malformed text is logged with its type and dropped.
 */
package com.pelrilia.glasses.services.route.managers;

import com.alibaba.fastjson.JSON;
import com.pelrilia.glasses.services.route.model.intention.IntentionData;
import com.pelrilia.glasses.services.route.utils.SRLog;

/**
 * Takes intentions delivered as JSON by the intention module and starts their agent workflow.
 */
public final class IntentionController {

    private static final String TAG = "IntentionController";
    private static final IntentionController INSTANCE = new IntentionController();

    private IntentionController() {
    }

    public static IntentionController getInstance() {
        return INSTANCE;
    }

    public void handle(String type, String data) {
        IntentionData intentionData;
        try {
            // type is used only in the failure log; routing depends on the agentId inside the
            // parsed data.
            intentionData = JSON.parseObject(data, IntentionData.class);
        } catch (Exception e) {
            SRLog.e(TAG, "bad intention of type " + type, e);
            return;
        }
        // A null parse result starts nothing.
        if (intentionData != null) {
            FlowsManager.getInstance().startAgentWorkflow(intentionData);
        }
    }
}

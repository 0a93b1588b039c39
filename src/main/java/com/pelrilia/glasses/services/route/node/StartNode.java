/*
 * Reads the flow name from the shared map under "FLOW_NAME" and returns it unchanged through prep,
 * exec and post. It logs the name unless the flow is the mobile audio flow.
 */
package com.pelrilia.glasses.services.route.node;

import com.pelrilia.glasses.services.route.base.Node;
import com.pelrilia.glasses.services.route.utils.SRLog;

import java.util.Map;

public class StartNode extends Node<String, String> {
    @Override
    public String prep(Map<String, Object> map) {
        String flowName = (String) map.get("FLOW_NAME");
        // Any other value is logged, including null.
        if(!"FLOW_MOBILE_AUDIO".equals(flowName)) {
            SRLog.i("StartNode", "flowName = " + flowName);
        }
        return flowName;
    }

    @Override
    public String exec(String flowName) {
        return flowName;
    }

    @Override
    public String post(Map<String, Object> map, String flowName, String execResult) {
        return execResult;
    }

    @Override
    public boolean isLogRunData() {
        return false;
    }
}

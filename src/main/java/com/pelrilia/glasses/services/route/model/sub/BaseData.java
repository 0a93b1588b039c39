package com.pelrilia.glasses.services.route.model.sub;

import java.util.Map;

/**
 * Data that travels through the route flows: the agent it belongs to and its extra values.
 */
public class BaseData {
    public String agentId;
    public Map<String, String> extInfo;
}

/*
 * Single-method callback through which each AMapAgentQueryResult is delivered.
 */
package com.amap.llm.agent.api;

public interface AMapAgentCallback {
    void onQueryResult(AMapAgentQueryResult result);
}

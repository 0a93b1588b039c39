/*
 * Plain mutable holder for a query's text, previous action and selected object.
 */
package com.amap.llm.agent.api;

public class AMapAgentQueryParam {
    public String queryText;
    public AMapAgentQueryResult.ActionType lastActionType;
    public Object selectedObject;
}

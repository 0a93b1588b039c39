/*
 * Listener for navigation start and for speech text tagged with an agent type.
 */
package com.amap.llm.agent.api;

public interface AMapNaviEventCallback {
    void onNaviStart();
    void onTts(int agentType, String text);
}

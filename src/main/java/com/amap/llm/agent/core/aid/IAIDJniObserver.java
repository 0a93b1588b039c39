/*
 * Callbacks that AIDJniManager passes to native code at init. They report query results, network
 * requests, status changes and log lines, and supply context strings through getters. The
 * requestId given to onRequest has the same type as the one AIDJniManager.onNetworkResponse takes.
 */
package com.amap.llm.agent.core.aid;

public interface IAIDJniObserver {
    void onQuery(AIDQueryResult result);
    void onRequest(AIDNetworkRequest request, long requestId);
    void onStatusChanged(int code);
    void onLog(int level, String content);

    String getUserLocation();
    String getUid();
    String getAdiu();
    String getLocalTravelTool();
    String getEndPoi();
    String getStartPoi();
    String getCompanyPoi();
    String getHomePoi();
    String getSceneType();
    String getDialogMeta();

    String getStructuralInfoInNavi(String userData);
}

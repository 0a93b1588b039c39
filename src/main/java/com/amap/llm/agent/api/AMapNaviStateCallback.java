package com.amap.llm.agent.api;

/**
 * 车机导航状态的回调
 */
public interface AMapNaviStateCallback {
    /**
     * 开始导航的回调
     */
    void onStartNavi();

    /**
     * 结束导航的回调
     */
    void onStopNavi();
}

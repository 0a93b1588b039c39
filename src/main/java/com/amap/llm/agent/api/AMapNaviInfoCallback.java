/*
 * Listener that receives each NaviInfo update pushed during navigation.
 */
package com.amap.llm.agent.api;

/**
 * 导航的实时位置、引导文字、电子眼信息等更新的回调
 */
public interface AMapNaviInfoCallback {

    void onNaviInfo(NaviInfo naviInfo);
}

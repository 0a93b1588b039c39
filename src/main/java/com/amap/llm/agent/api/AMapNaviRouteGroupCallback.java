/*
 * Listener handed the updated route group after route calculation finishes.
 */
package com.amap.llm.agent.api;

import com.amap.data.model.AMapNaviRouteGroup;

/**
 * 算路完成的回调，比如路线规划完成或者重新规划后的回调
 */
public interface AMapNaviRouteGroupCallback {
    void onUpdateRouteGroup(AMapNaviRouteGroup routeGroup);
}

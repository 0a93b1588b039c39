// Stand-in for the AMap SDK (com.amap.api.navi): a plain stand-in with no map/navigation engine behind it.
package com.amap.api.navi;


public interface AMapNaviIndependentRouteListener {
    void onIndependentCalculateSuccess(com.amap.api.navi.model.AMapNaviPathGroup group);
    void onIndependentCalculateFail(com.amap.api.navi.model.AMapCalcRouteResult result);
}

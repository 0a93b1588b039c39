// Stand-in for the AMap SDK (com.amap.api.navi): a plain stand-in with no map/navigation engine behind it.
package com.amap.api.navi;

import com.amap.api.maps.AMapException;
import com.amap.api.navi.model.*;

public interface AMapNaviListener {
    void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] infos);
    void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo info);
    void onCalculateRouteFailure(int errorInfo);
    void onCalculateRouteSuccess(int[] ids);
    void onCalculateRouteFailure(AMapCalcRouteResult result) throws AMapException;
    void onCalculateRouteSuccess(AMapCalcRouteResult result) throws AMapException;
    void onGetNavigationText(int type, String text);
    void onGetNavigationText(String text);
    void showLaneInfo(AMapLaneInfo info);
    void showLaneInfo(AMapLaneInfo[] infos, byte[] laneBackgroundInfo, byte[] laneRecommendedInfo);
    void updateIntervalCameraInfo(AMapNaviCameraInfo start, AMapNaviCameraInfo end, int type);
    void hideCross();
    void hideLaneInfo();
    void hideModeCross();
    void notifyParallelRoad(int type);
    void onArriveDestination() throws AMapException;
    void onArrivedWayPoint(int wayId);
    void onEndEmulatorNavi() throws AMapException;
    void onGpsOpenStatus(boolean enabled);
    void onGpsSignalWeak(boolean weak);
    void onInitNaviFailure();
    void onInitNaviSuccess();
    void onLocationChange(AMapNaviLocation location);
    void onNaviInfoUpdate(NaviInfo naviInfo) throws AMapException;
    void onNaviRouteNotify(AMapNaviRouteNotifyData data);
    void onPlayRing(int type);
    void onReCalculateRouteForTrafficJam();
    void onReCalculateRouteForYaw();
    void onServiceAreaUpdate(AMapServiceAreaInfo[] infos);
    void onStartNavi(int type) throws AMapException;
    void onTrafficStatusUpdate();
    void showCross(AMapNaviCross cross);
    void showModeCross(AMapModelCross cross);
    void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo info);
    void updateAimlessModeStatistics(AimLessModeStat stat);
    void updateCameraInfo(AMapNaviCameraInfo[] infos);
}

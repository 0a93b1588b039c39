// Stand-in for the AMap SDK (com.amap.api.navi): a plain stand-in with no map/navigation engine behind it.
package com.amap.api.navi;

import com.amap.api.maps.AMapException;
import com.amap.api.navi.model.*;

/** Adapter: every callback does nothing unless a subclass overrides it. */
public abstract class SimpleNaviListener implements MyNaviListener {
    @Override public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] infos) { }
    @Override public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo info) { }
    @Override public void onCalculateRouteFailure(int errorInfo) { }
    @Override public void onCalculateRouteSuccess(int[] ids) { }
    @Override public void onCalculateRouteFailure(AMapCalcRouteResult result) throws AMapException { }
    @Override public void onCalculateRouteSuccess(AMapCalcRouteResult result) throws AMapException { }
    @Override public void onGetNavigationText(int type, String text) { }
    @Override public void onGetNavigationText(String text) { }
    @Override public void onInnerNaviInfoUpdate(InnerNaviInfo info) { }
    @Override public void onInnerNaviInfoUpdate(InnerNaviInfo[] infos) { }
    @Override public void showLaneInfo(AMapLaneInfo[] infos, byte[] laneBackgroundInfo, byte[] laneRecommendedInfo) { }
    @Override public void showLaneInfo(AMapLaneInfo info) { }
    @Override public void hideCross() { }
    @Override public void hideLaneInfo() { }
    @Override public void hideModeCross() { }
    @Override public void notifyParallelRoad(int type) { }
    @Override public void onArriveDestination() throws AMapException { }
    @Override public void onArrivedWayPoint(int wayId) { }
    @Override public void onEndEmulatorNavi() throws AMapException { }
    @Override public void onGpsOpenStatus(boolean enabled) { }
    @Override public void onGpsSignalWeak(boolean weak) { }
    @Override public void onInitNaviFailure() { }
    @Override public void onInitNaviSuccess() { }
    @Override public void onLocationChange(AMapNaviLocation location) { }
    @Override public void onNaviInfoUpdate(NaviInfo naviInfo) throws AMapException { }
    @Override public void onNaviRouteNotify(AMapNaviRouteNotifyData data) { }
    @Override public void onPlayRing(int type) { }
    @Override public void onReCalculateRouteForTrafficJam() { }
    @Override public void onReCalculateRouteForYaw() { }
    @Override public void onSelectRouteId(int routeID) { }
    @Override public void onServiceAreaUpdate(AMapServiceAreaInfo[] infos) { }
    @Override public void onStartNavi(int type) throws AMapException { }
    @Override public void onStopNavi() throws AMapException { }
    @Override public void onSuggestChangePath(long curPathId, long endPathId, int reasonCode, String reason) { }
    @Override public void onTrafficStatusUpdate() { }
    @Override public void onUpdateGpsSignalStrength(int gpsSignalStrength) { }
    @Override public void onUpdateNaviPath() { }
    @Override public void onUpdateTmcStatus(NaviCongestionInfo info) { }
    @Override public void showCross(AMapNaviCross cross) { }
    @Override public void showModeCross(AMapModelCross cross) { }
    @Override public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo info) { }
    @Override public void updateAimlessModeStatistics(AimLessModeStat stat) { }
    @Override public void updateBackupPath(NaviPath[] naviPaths) { }
    @Override public void updateCameraInfo(AMapNaviCameraInfo[] infos) { }
    @Override public void updateIntervalCameraInfo(AMapNaviCameraInfo start, AMapNaviCameraInfo end, int type) { }
}

/*
 * Relays every navigation-engine callback to each listener in a copy-on-write list, so several
 * components can observe one engine through a single registration. Each method loops over a
 * snapshot of the list in insertion order and passes its arguments unchanged to the same overload
 * on every listener. An empty list drops the event. A listener that throws ends the loop, so later
 * listeners miss that event; for the methods that declare AMapException, the exception reaches the
 * caller.
 */
package app.navi.agent;

import com.amap.api.maps.AMapException;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.MyNaviListener;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.InnerNaviInfo;
import com.amap.api.navi.model.NaviCongestionInfo;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviPath;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 导航监听器广播器
 * 
 * 用于将导航事件分发到多个监听器
 */
public class NaviListenerFanout implements MyNaviListener {
    public AMapNavi navi;
    /**
     * Listeners added or removed during a dispatch take effect from the next event, because each
     * loop iterates the snapshot taken when it began.
     */
    public List<MyNaviListener> listeners = new CopyOnWriteArrayList<>();
    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {
        for(MyNaviListener listener : listeners){
            listener.OnUpdateTrafficFacility(aMapNaviTrafficFacilityInfos);
        }
    }

    @Override
    public void onCalculateRouteFailure(int errorInfo) {
        for(MyNaviListener listener : listeners){
            listener.onCalculateRouteFailure(errorInfo);
        }
    }

    @Override
    public void onCalculateRouteSuccess(int[] ids) {
        for(MyNaviListener listener : listeners){
            listener.onCalculateRouteSuccess(ids);
        }
    }

    @Override
    public void onGetNavigationText(int type, String text) {
        for(MyNaviListener listener : listeners){
            listener.onGetNavigationText(type, text);
        }
    }

    @Override
    public void onInnerNaviInfoUpdate(InnerNaviInfo innerNaviInfo) {
        for(MyNaviListener listener : listeners){
            listener.onInnerNaviInfoUpdate(innerNaviInfo);
        }
    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] laneBackgroundInfo, byte[] laneRecommendedInfo) {
        for(MyNaviListener listener : listeners){
            listener.showLaneInfo(aMapLaneInfos, laneBackgroundInfo, laneRecommendedInfo);
        }
    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {
        for(MyNaviListener listener : listeners){
            listener.OnUpdateTrafficFacility(aMapNaviTrafficFacilityInfo);
        }
    }

    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) throws AMapException {
        for(MyNaviListener listener : listeners){
            listener.onCalculateRouteFailure(aMapCalcRouteResult);
        }
    }

    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) throws AMapException {
        for(MyNaviListener listener : listeners){
            listener.onCalculateRouteSuccess(aMapCalcRouteResult);
        }
    }

    @Override
    public void onGetNavigationText(String text) {
        for(MyNaviListener listener : listeners){
            listener.onGetNavigationText(text);
        }
    }

    @Override
    public void onInnerNaviInfoUpdate(InnerNaviInfo[] innerNaviInfos) {
        for(MyNaviListener listener : listeners){
            listener.onInnerNaviInfoUpdate(innerNaviInfos);
        }
    }

    @Override
    public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {
        for(MyNaviListener listener : listeners){
            listener.showLaneInfo(aMapLaneInfo);
        }
    }

    @Override
    public void hideCross() {
        for(MyNaviListener listener : listeners){
            listener.hideCross();
        }
    }

    @Override
    public void hideLaneInfo() {
        for(MyNaviListener listener : listeners){
            listener.hideLaneInfo();
        }
    }

    @Override
    public void hideModeCross() {
        for(MyNaviListener listener : listeners){
            listener.hideModeCross();
        }
    }

    @Override
    public void notifyParallelRoad(int type) {
        for(MyNaviListener listener : listeners){
            listener.notifyParallelRoad(type);
        }
    }

    @Override
    public void onArriveDestination() throws AMapException {
        for(MyNaviListener listener : listeners){
            listener.onArriveDestination();
        }
    }

    @Override
    public void onArrivedWayPoint(int wayId) {
        for(MyNaviListener listener : listeners){
            listener.onArrivedWayPoint(wayId);
        }
    }

    @Override
    public void onEndEmulatorNavi() throws AMapException {
        for(MyNaviListener listener : listeners){
            listener.onEndEmulatorNavi();
        }
    }

    @Override
    public void onGpsOpenStatus(boolean enabled) {
        for(MyNaviListener listener : listeners){
            listener.onGpsOpenStatus(enabled);
        }
    }

    @Override
    public void onGpsSignalWeak(boolean weak) {
        for(MyNaviListener listener : listeners){
            listener.onGpsSignalWeak(weak);
        }
    }

    @Override
    public void onInitNaviFailure() {
        for(MyNaviListener listener : listeners){
            listener.onInitNaviFailure();
        }
    }

    @Override
    public void onInitNaviSuccess() {
        for(MyNaviListener listener : listeners){
            listener.onInitNaviSuccess();
        }
    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {
        for(MyNaviListener listener : listeners){
            listener.onLocationChange(aMapNaviLocation);
        }
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) throws AMapException {
        for(MyNaviListener listener : listeners){
            listener.onNaviInfoUpdate(naviInfo);
        }
    }

    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {
        for(MyNaviListener listener : listeners){
            listener.onNaviRouteNotify(aMapNaviRouteNotifyData);
        }
    }

    @Override
    public void onPlayRing(int type) {
        for(MyNaviListener listener : listeners){
            listener.onPlayRing(type);
        }
    }

    @Override
    public void onReCalculateRouteForTrafficJam() {
        for(MyNaviListener listener : listeners){
            listener.onReCalculateRouteForTrafficJam();
        }
    }

    @Override
    public void onReCalculateRouteForYaw() {
        for(MyNaviListener listener : listeners){
            listener.onReCalculateRouteForYaw();
        }
    }

    @Override
    public void onSelectRouteId(int routeID) {
        for(MyNaviListener listener : listeners){
            listener.onSelectRouteId(routeID);
        }
    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfo) {
        for(MyNaviListener listener : listeners){
            listener.onServiceAreaUpdate(aMapServiceAreaInfo);
        }
    }

    @Override
    public void onStartNavi(int type) throws AMapException {
        for(MyNaviListener listener : listeners){
            listener.onStartNavi(type);
        }
    }

    @Override
    public void onStopNavi() throws AMapException {
        for(MyNaviListener listener : listeners){
            listener.onStopNavi();
        }
    }

    @Override
    public void onSuggestChangePath(long curPathId, long endPathId, int reasonCode, String reason) {
        for(MyNaviListener listener : listeners){
            listener.onSuggestChangePath(curPathId, endPathId, reasonCode, reason);
        }
    }

    @Override
    public void onTrafficStatusUpdate() {
        for(MyNaviListener listener : listeners){
            listener.onTrafficStatusUpdate();
        }
    }

    @Override
    public void onUpdateGpsSignalStrength(int gpsSignalStrength) {
        for(MyNaviListener listener : listeners){
            listener.onUpdateGpsSignalStrength(gpsSignalStrength);
        }
    }

    @Override
    public void onUpdateNaviPath() {
        for(MyNaviListener listener : listeners){
            listener.onUpdateNaviPath();
        }
    }

    @Override
    public void onUpdateTmcStatus(NaviCongestionInfo naviCongestionInfo) {
        for(MyNaviListener listener : listeners){
            listener.onUpdateTmcStatus(naviCongestionInfo);
        }
    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {
        for(MyNaviListener listener : listeners){
            listener.showCross(aMapNaviCross);
        }
    }

    @Override
    public void showModeCross(AMapModelCross aMapModelCross) {
        for(MyNaviListener listener : listeners){
            listener.showModeCross(aMapModelCross);
        }
    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {
        for(MyNaviListener listener : listeners){
            listener.updateAimlessModeCongestionInfo(aimLessModeCongestionInfo);
        }
    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {
        for(MyNaviListener listener : listeners){
            listener.updateAimlessModeStatistics(aimLessModeStat);
        }
    }

    @Override
    public void updateBackupPath(NaviPath[] naviPaths) {
        for(MyNaviListener listener : listeners){
            listener.updateBackupPath(naviPaths);
        }
    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfo) {
        for(MyNaviListener listener : listeners){
            listener.updateCameraInfo(aMapNaviCameraInfo);
        }
    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int type) {
        for(MyNaviListener listener : listeners){
            listener.updateIntervalCameraInfo(aMapNaviCameraInfo, aMapNaviCameraInfo1, type);
        }
    }



}

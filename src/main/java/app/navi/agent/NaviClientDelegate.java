/*
 * Bridges the navigation SDK to an agent callback: navigation events arrive through naviListener
 * and naviViewListener, are copied into data-model objects, serialized to bytes by dataBridge
 * (cast to NaviDataConverter) or by the shared NaviProtoConverter, and delivered to callback as
 * NaviInfo records tagged with a numeric type. The class also starts route calculations for the
 * transport type in force and runs along-route or nearby POI searches from the device location.
 * Shared state links these paths: requestRoute stores the drive strategy that searchRoutePoi later
 * reuses, onLocationChange and onInnerNaviInfoUpdate cache the last messages they sent, and
 * getNaviEnv supplies the environment, falling back to the context's when none is set. Most event
 * handlers return early unless both dataBridge and callback are assigned.
 */
package app.navi.agent;

import app.navi.interactive.InteractiveDataManager;
import app.navi.interactive.NaviProtoConverter;
import app.navi.source.NaviDataSource;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviIndependentRouteListener;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.MyNaviListener;
import com.amap.api.navi.enums.TravelStrategy;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.InnerNaviInfo;
import com.amap.api.navi.model.NaviCongestionInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.NaviPath;
import com.amap.api.navi.model.NaviPoi;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.poisearch.PoiSearchV2;
import com.amap.api.services.routepoisearch.RoutePOISearch;
import com.amap.api.services.routepoisearch.RoutePOISearchQuery;
import com.amap.data.core.AMapDataConvertManager;
import com.amap.data.model.AMapNaviDataCalcFailedInfo;
import com.amap.data.model.AMapNaviDataCalcSuccessInfo;
import com.amap.data.model.AMapNaviHighLightChangedInfo;
import com.amap.data.model.AMapNaviInfo;
import com.amap.data.model.AMapNaviLaneInfo;
import com.amap.data.model.AMapNaviLink;
import com.amap.data.model.AMapNaviPoint;
import com.amap.data.model.AMapNaviPointBounds;
import com.amap.data.model.AMapNaviRoute;
import com.amap.data.model.AMapNaviRouteEntry;
import com.amap.data.model.AMapNaviRouteGroup;
import com.amap.data.model.AMapNaviRouteWayPointInfo;
import com.amap.data.model.AMapNaviSegment;
import com.amap.data.model.AMapNaviSoundInfo;
import com.amap.data.model.AMapNaviTrackingModeInfo;
import com.amap.data.model.AMapNaviTurnInfo;
import com.amap.data.model.AMapNaviWayPointInfo;
import com.amap.data.model.AMapStartNaviInfo;
import com.amap.llm.agent.api.AMapContext;
import com.amap.llm.agent.api.AMapNaviEnv;
import com.amap.llm.agent.api.AMapNaviInfoCallback;
import com.amap.llm.agent.api.NaviInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Exposes its state as public fields that callers assign directly; context must be set before any
 * method that logs or reaches the environment, since those calls dereference it without a check.
 */
public class NaviClientDelegate implements SessionMarker {
    /**
     * Serializer for outgoing messages; every toBytes call casts it to NaviDataConverter, so the
     * object assigned here must implement that type or the cast throws ClassCastException.
     */
    public NaviEventMarker dataBridge;
    /**
     * Receiver of the NaviInfo messages the listeners send; while null, the handlers that check it
     * drop their events.
     */
    public AMapNaviInfoCallback callback;
    public AMapContext context;
    /**
     * Wall-clock time in milliseconds of the last location message actually delivered; it is
     * updated only after a successful send, so a failed conversion does not restart the throttle
     * window.
     */
    public long lastLocationTime = 0;
    /**
     * Minimum spacing in milliseconds between location messages while moving; 0 turns throttling
     * off.
     */
    public long locationIntervalMs = 0;
    /**
     * Mode value from the last onStartNavi, stored even when no callback is registered.
     */
    public int naviMode = 0;
    /**
     * Last delivered location message (type 16), replaced on each successful send.
     */
    public NaviInfo lastLocationInfo;
    /**
     * Last delivered guidance message (type 4), built by onInnerNaviInfoUpdate.
     */
    public NaviInfo lastNaviInfo;
    /**
     * Transport type chosen by the latest requestRoute, -1 until then; values 1 to 4 select drive,
     * ride, walk and electric-bike calculation in requestRoute's switch.
     */
    public int transportType = -1;
    /**
     * Raw SDK location from the latest onLocationChange, stored before throttling, so it stays
     * current even when the message itself is dropped.
     */
    public AMapNaviLocation lastNaviLocation;
    /**
     * Optional per-instance environment; when null, getNaviEnv uses the context's environment
     * instead.
     */
    public AMapNaviEnv naviEnv;
    /**
     * Strategy computed by the last drive request; searchRoutePoi passes it to the along-route
     * query and an independently run ride request passes it on. Stays 0 until a drive route is
     * requested.
     */
    public int routeStrategy;
    /**
     * Current device location; searchRoutePoi requires it to be non-null, and requestRoute uses it
     * to fill an empty start list.
     */
    public AMapLocation location;

    public NaviListenerFanout routeCache = new NaviListenerFanout();
    public ViewListenerFanout statusTracker = new ViewListenerFanout();

    /**
     * Builds SDK POIs, with empty name and id, from the first start, the first destination and
     * every waypoint, and hands them to independentCalculateRoute with the given strategy and
     * type; results go to listener. Returns without work when the environment has no navigator.
     * Both starts and dests must hold at least one point, since element 0 is read unconditionally;
     * extra starts or destinations are ignored.
     */
    public static void calculateIndependentRoute(int type,
                                                 List<NaviLatLng> starts,
                                                 List<NaviLatLng> waypoint,
                                                 List<NaviLatLng> dests,
                                                 AMapNaviIndependentRouteListener listener,
                                                 AMapNaviEnv naviEnv,
                                                 int strategy) {
        if (naviEnv.amapNavi == null) return;
        ArrayList<NaviPoi> poiWayPoint = new ArrayList<>();
        NaviPoi startPoi = new NaviPoi("", new LatLng(starts.get(0).getLatitude(), starts.get(0).getLongitude()), "");
        NaviPoi endPoi = new NaviPoi("", new LatLng(dests.get(0).getLatitude(), dests.get(0).getLongitude()), "");
        for (NaviLatLng place : waypoint) {
            NaviPoi poi = new NaviPoi("", new LatLng(place.getLatitude(), place.getLongitude()), "");
            poiWayPoint.add(poi);
        }
        naviEnv.amapNavi.independentCalculateRoute(startPoi, endPoi, poiWayPoint, strategy, type, listener);
    }

    /**
     * Chooses between an along-route category search and a keyword search around the device. One
     * of nine fixed category labels maps to a RoutePOISearchType and queries POIs between the
     * current location and destPoint; any other text becomes the keyword of a PoiSearchV2 query.
     * Results arrive asynchronously on the matching listener. Requires location and context to be
     * set.
     */
    public void searchRoutePoi(String type, LatLonPoint destPoint, RoutePOISearch.OnRoutePOISearchListener poiListener, PoiSearchV2.OnPoiSearchListener onPoiSearchListener) {

        // The along-route start is always the device location, not the start of the loaded route.
        LatLonPoint startPoint = new LatLonPoint(location.getLatitude(), location.getLongitude());

        // With no explicit destination, the current navigation path's end point is used; if there
        // is no path or end point, destPoint stays null and is passed to the query as is.
        if (destPoint == null) {
            AMapNaviPath naviPath = getNaviEnv().amapNavi.getNaviPath();
            if (naviPath != null) {
                if (naviPath.getEndPoint() != null) {
                    destPoint = new LatLonPoint(naviPath.getEndPoint().getLatitude(), naviPath.getEndPoint().getLongitude());
                }
            }
        }


        // Matching is exact string equality; text outside the nine labels leaves searchType null,
        // which selects the keyword branch below.
        RoutePOISearch.RoutePOISearchType searchType = null;
        switch (type) {
            case "加油站":
                searchType = RoutePOISearch.RoutePOISearchType.TypeGasStation;
                break;
            case "加气站":
                searchType = RoutePOISearch.RoutePOISearchType.TypeFillingStation;
                break;
            case "充电站":
                searchType = RoutePOISearch.RoutePOISearchType.TypeChargeStation;
                break;
            case "厕所":
                searchType = RoutePOISearch.RoutePOISearchType.TypeToilet;
                break;
            case "维修站":
                searchType = RoutePOISearch.RoutePOISearchType.TypeMaintenanceStation;
                break;
            case "服务区":
                searchType = RoutePOISearch.RoutePOISearchType.TypeServiceArea;
                break;
            case "酒店":
                searchType = RoutePOISearch.RoutePOISearchType.TypeHotel;
                break;
            case "美食":
                searchType = RoutePOISearch.RoutePOISearchType.TypeFood;
                break;
            case "自助银行":
                searchType = RoutePOISearch.RoutePOISearchType.TypeATM;
                break;
        }

        if (searchType != null) {
            // Uses the strategy stored by the last drive request and a range argument of 500;
            // before any drive request that strategy is 0.
            RoutePOISearchQuery query = new RoutePOISearchQuery(startPoint, destPoint, routeStrategy, searchType, 500);


            RoutePOISearch routePOISearch = null;
            // The SDK constructor declares a checked exception; on failure the stack trace is
            // printed and no search runs, so neither listener is called.
            try {
                routePOISearch = new RoutePOISearch(context.getContext(), query);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (routePOISearch != null) {
                routePOISearch.setPoiSearchListener(poiListener);
                routePOISearch.searchRoutePOIAsyn();
            }

        } else {

            // The label itself becomes the keyword, with empty category and city, asking for the
            // first page (index 0) of at most five results.
            PoiSearchV2.Query query = new PoiSearchV2.Query(type, "", "");
            query.setPageSize(5);
            query.setPageNum(0);

            PoiSearchV2 poiSearch = null;
            try {
                poiSearch = new PoiSearchV2(context.getContext(), query);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (poiSearch == null) {
                return;
            }
            poiSearch.setOnPoiSearchListener(onPoiSearchListener);


            // The keyword search is bounded to a circle of radius 5000 metres centred on the
            // device location; the third argument true asks the SDK to sort results by distance.
            LatLonPoint centerPoint = new LatLonPoint(location.getLatitude(), location.getLongitude());
            PoiSearchV2.SearchBound searchBound = new PoiSearchV2.SearchBound(centerPoint, 5000, true);

            poiSearch.setBound(searchBound);
            poiSearch.searchPOIAsyn();
        }


    }

    /**
     * SDK navigation listener; the handlers with bodies each convert an SDK event into a
     * data-model object, serialize it and pass a NaviInfo with a fixed type code to callback.
     * Handlers left empty forward nothing.
     */
    public MyNaviListener naviListener = new MyNaviListener() {
        @Override
        public void onLocationChange(AMapNaviLocation location) {
            // Stored before the throttle and null checks so lastNaviLocation always reflects the
            // newest fix.
            lastNaviLocation = location;
            // Example: with locationIntervalMs 1000 and lastLocationTime 5000, a fix at 5600 with
            // speed 3 is dropped, while the same fix with speed 0 is sent, because stationary
            // fixes bypass the interval.
            long currentTime = System.currentTimeMillis();
            // Throttle location reports while moving
            if (locationIntervalMs != 0 && currentTime - lastLocationTime < locationIntervalMs && location.getSpeed() > 0) {
                return;
            }
            if (dataBridge == null || callback == null) {
                return;
            }
            // Copies coordinate, accuracy, altitude, bearing, speed, time, path-match flag and the
            // step, link and point indexes into the data-model location, which dataBridge
            // serializes for a type 16 message.
            com.amap.data.model.AMapNaviLocation aMapNaviLocation = new com.amap.data.model.AMapNaviLocation();
            AMapNaviPoint center = new AMapNaviPoint();
            center.setLatitude(location.getCoord().getLatitude());
            center.setLongitude(location.getCoord().getLongitude());
            aMapNaviLocation.setCoord(center);
            aMapNaviLocation.setAccuracy(location.getAccuracy());
            aMapNaviLocation.setAltitude(location.getAltitude());
            aMapNaviLocation.setBearing(location.getBearing());
            aMapNaviLocation.setSpeed(location.getSpeed());
            aMapNaviLocation.setTime(location.getTime());
            aMapNaviLocation.setMatchStatus(location.isMatchNaviPath());
            aMapNaviLocation.setCurStepIndex(location.getCurStepIndex());
            aMapNaviLocation.setCurLinkIndex(location.getCurLinkIndex());
            aMapNaviLocation.setCurPointIndex(location.getCurPointIndex());
            context.getLoggerManager().logD("NaviClientDelegate", "onNaviInfo type: 16, " + aMapNaviLocation);
            // A null result from the converter means nothing is sent and neither lastLocationInfo
            // nor lastLocationTime changes.
            byte[] args = ((NaviDataConverter) dataBridge).toBytes(aMapNaviLocation);
            if (args != null) {
                NaviInfo result = new NaviInfo();
                result.type = 16;
                result.data = args;
                callback.onNaviInfo(result);
                lastLocationInfo = result;
                // Reads the clock again rather than reusing currentTime, so the interval is
                // measured from after the callback returns.
                lastLocationTime = System.currentTimeMillis();
            }
        }

        @Override
        public void onGetNavigationText(int type, String text) {
            if (dataBridge == null || callback == null) {
                return;
            }
            // Forwards the SDK's voice prompt type and text unchanged as a type 8 message.
            AMapNaviSoundInfo aMapNaviSoundInfo = new AMapNaviSoundInfo();
            aMapNaviSoundInfo.soundType = type;
            aMapNaviSoundInfo.soundContent = text;
            byte[] args = ((NaviDataConverter) dataBridge).toBytes(aMapNaviSoundInfo);
            if (args != null) {
                NaviInfo result = new NaviInfo();
                result.type = 8;
                result.data = args;
                callback.onNaviInfo(result);
            }
        }

        // The text-only overload forwards nothing; only the typed overload above sends voice
        // prompts.
        @Override
        public void onGetNavigationText(String text) {

        }

        @Override
        public void onEndEmulatorNavi() {

        }

        @Override
        public void onArriveDestination() {
            if (dataBridge == null || callback == null) {
                return;
            }
            // Arrival is encoded by the shared converter's AMapDataConvertManager with the
            // open-data source value; without a manager an empty payload is still sent, so the
            // receiver always gets a type 200 message.
            NaviProtoConverter converter = InteractiveDataManager.getInstance(context).converter;
            int source = NaviDataSource.AMAP_NAVI_DATA_SOURCE_OPEN.getValue();
            AMapDataConvertManager convertManager = converter.convertManager;
            byte[] args;
            if (convertManager != null) {
                args = convertManager.convertArrivedDestinationData2PB(source);
            } else {
                args = new byte[0];
            }
            if (args != null) {
                NaviInfo result = new NaviInfo();
                result.type = 200;
                result.data = args;
                callback.onNaviInfo(result);
            }
        }

        @Override
        public void onStartNavi(int type) {
            // Recorded before the listener check so the mode is kept even while nothing is
            // forwarded.
            naviMode = type;
            if (dataBridge == null || callback == null) {
                return;
            }
            NaviInfo startNaviInfo = buildStartNaviInfo(type);
            if (startNaviInfo != null) {
                callback.onNaviInfo(startNaviInfo);
            }

            // When a navigation view exists, its current map mode follows the start message as a
            // type 18 tracking message.
            if (getNaviEnv().amapNaviView != null) {
                NaviInfo trackingInfo = buildTrackingModeInfo(getNaviEnv().amapNaviView.getNaviMode());
                callback.onNaviInfo(trackingInfo);
            }
        }

        // Route results are forwarded by the AMapCalcRouteResult overloads further down; this
        // int-array overload sends nothing.
        @Override
        public void onCalculateRouteSuccess(int[] ints) {

        }

        @Override
        public void notifyParallelRoad(int type) {

        }

        @Override
        public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

        }

        @Override
        public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

        }

        @Override
        public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

        }

        @Override
        public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

        }

        @Override
        public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {

        }

        @Override
        public void onGpsOpenStatus(boolean enabled) {

        }

        @Override
        public void onNaviInfoUpdate(com.amap.api.navi.model.NaviInfo naviInfo) {
            if (dataBridge == null || callback == null) {
                return;
            }
            AMapNaviTurnInfo info = new AMapNaviTurnInfo();
            // Only the turn icon type is forwarded from this SDK update, as type 5; the full
            // guidance record comes through onInnerNaviInfoUpdate.
            info.turnIconType = naviInfo.getIconType();
            byte[] args = ((NaviDataConverter) dataBridge).toBytes(info);
            if (args != null) {
                NaviInfo result = new NaviInfo();
                result.type = 5;
                result.data = args;
                callback.onNaviInfo(result);
            }
        }

        @Override
        public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {

        }

        @Override
        public void showCross(AMapNaviCross aMapNaviCross) {

        }

        @Override
        public void hideCross() {

        }

        @Override
        public void showModeCross(AMapModelCross aMapModelCross) {

        }

        @Override
        public void hideModeCross() {

        }

        @Override
        public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {

        }

        // Forwards the background and front lane arrays as type 14; the three-argument overload
        // above sends nothing.
        @Override
        public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {
            if (dataBridge == null || callback == null) {
                return;
            }
            AMapNaviLaneInfo info = new AMapNaviLaneInfo();
            info.laneBackInfo = aMapLaneInfo.backgroundLane;
            info.laneFrontInfo = aMapLaneInfo.frontLane;
            byte[] args = ((NaviDataConverter) dataBridge).toBytes(info);
            if (args != null) {
                NaviInfo result = new NaviInfo();
                result.type = 14;
                result.data = args;
                callback.onNaviInfo(result);
            }
        }

        @Override
        public void hideLaneInfo() {
            if (dataBridge == null || callback == null) {
                return;
            }
            // Hiding lanes follows the same path as arrival: the convert manager builds the
            // payload, or an empty one is sent as type 15 when no manager exists.
            NaviProtoConverter converter = InteractiveDataManager.getInstance(context).converter;
            int source = NaviDataSource.AMAP_NAVI_DATA_SOURCE_OPEN.getValue();
            AMapDataConvertManager convertManager = converter.convertManager;
            byte[] args;
            if (convertManager != null) {
                args = convertManager.convertHideLaneData2PB(source);
            } else {
                args = new byte[0];
            }
            if (args != null) {
                NaviInfo result = new NaviInfo();
                result.type = 15;
                result.data = args;
                callback.onNaviInfo(result);
            }
        }

        @Override
        public void onCalculateRouteFailure(int errorInfo) {

        }

        @Override
        public void onInitNaviFailure() {

        }

        @Override
        public void onInitNaviSuccess() {

        }

        @Override
        public void onStopNavi() {
            if (dataBridge == null || callback == null) {
                return;
            }
            // Stopping is encoded by NaviProtoConverter itself rather than its convert manager,
            // and the type 100 message is dropped when that returns null.
            NaviProtoConverter converter = InteractiveDataManager.getInstance(context).converter;
            byte[] args = converter.stopNaviToPb(NaviDataSource.AMAP_NAVI_DATA_SOURCE_OPEN.getValue());
            if (args != null) {
                NaviInfo result = new NaviInfo();
                result.type = 100;
                result.data = args;
                callback.onNaviInfo(result);
            }
        }

        @Override
        public void onReCalculateRouteForYaw() {

        }

        @Override
        public void onReCalculateRouteForTrafficJam() {

        }

        @Override
        public void onArrivedWayPoint(int wayId) {
            if (dataBridge == null || callback == null) {
                return;
            }
            // The SDK supplies one integer, so it fills both the index and the id of the waypoint
            // message (type 9).
            AMapNaviWayPointInfo info = new AMapNaviWayPointInfo();
            info.wayPointIndex = wayId;
            info.wayPointId = wayId;
            byte[] args = ((NaviDataConverter) dataBridge).toBytes(info);
            if (args != null) {
                NaviInfo result = new NaviInfo();
                result.type = 9;
                result.data = args;
                callback.onNaviInfo(result);
            }
        }

        @Override
        public void onGpsSignalWeak(boolean weak) {

        }

        @Override
        public void onPlayRing(int type) {

        }

        @Override
        public void onUpdateGpsSignalStrength(int gpsSignalStrength) {

        }

        @Override
        public void onSelectRouteId(int id) {
            if (dataBridge == null || callback == null) {
                return;
            }
            // Whatever id arrives, both messages describe the navigator's current path: first the
            // highlight change (type 20), then the full route group (type 2); each is skipped if
            // its builder returns null.
            NaviInfo pathRet = buildRouteHighlightInfo();
            if (pathRet != null) {
                callback.onNaviInfo(pathRet);
            }

            pathRet = buildRouteGroupInfo();
            if (pathRet != null) {
                callback.onNaviInfo(pathRet);
            }
        }

        @Override
        public void onUpdateNaviPath() {

        }

        @Override
        public void onInnerNaviInfoUpdate(InnerNaviInfo info) {
            if (dataBridge == null || callback == null) {
                return;
            }
            // Copies remaining distance and time for the whole path and the current step, road
            // names, icon, step and link indexes and drive time into the data-model guidance
            // record sent as type 4.
            AMapNaviInfo naviInfo = new AMapNaviInfo();
            naviInfo.setNaviType(info.getNaviType());
            naviInfo.setIconType(info.getIconType());
            naviInfo.setCurrentRoadName(info.getCurrentRoadName());
            naviInfo.setNextRoadName(info.getNextRoadName());
            naviInfo.setPathRetainDistance(info.getPathRetainDistance());
            naviInfo.setPathRetainTime(info.getPathRetainTime());
            naviInfo.setCurStepRetainDistance(info.getCurStepRetainDistance());
            naviInfo.setCurStepRetainTime(info.getCurStepRetainTime());
            naviInfo.setCurSegIndex(info.getCurStep());
            naviInfo.setCurLink(info.getCurLink());
            naviInfo.setDriveTime(info.getDriveTime());
            // Driven distance is total path length minus remaining distance; for example a 12000
            // path with 4500 left gives 7500. With no path the field keeps its default.
            if (context != null && getNaviEnv().amapNavi != null && getNaviEnv().amapNavi.getNaviPath() != null) {
                naviInfo.setDriveDist(getNaviEnv().amapNavi.getNaviPath().getAllLength() - info.getPathRetainDistance());
            }
            naviInfo.setRouteRemainLightCount(info.getRouteRemainLightCount());
            context.getLoggerManager().logD("NaviClientDelegate", "onNaviInfo type: 4, " + naviInfo);
            byte[] args = ((NaviDataConverter) dataBridge).toBytes(naviInfo);
            if (args != null) {
                NaviInfo result = new NaviInfo();
                result.type = 4;
                result.data = args;
                callback.onNaviInfo(result);
                // Cached only after a successful send, like lastLocationInfo.
                lastNaviInfo = result;
            }
        }

        @Override
        public void onInnerNaviInfoUpdate(InnerNaviInfo[] innerNaviInfos) {

        }

        @Override
        public void onSuggestChangePath(long curPathId, long endPathId, int reasonCode, String reason) {

        }

        @Override
        public void updateIntervalCameraInfo(AMapNaviCameraInfo start, AMapNaviCameraInfo end, int type) {

        }

        @Override
        public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfo) {

        }

        @Override
        public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {
            // Like the other handlers, this checks both dataBridge and callback before using them.
            if (dataBridge == null || callback == null) {
                return;
            }
            // Carries the plan type and the SDK's error description, sent as type 3; the int
            // overload of this callback sends nothing.
            AMapNaviDataCalcFailedInfo info = new AMapNaviDataCalcFailedInfo();
            info.routePlanType = aMapCalcRouteResult.getCalcRouteType();
            info.calcFailedInfo = aMapCalcRouteResult.getErrorDescription();
            byte[] args = ((NaviDataConverter) dataBridge).toBytes(info);
            if (args != null) {
                NaviInfo result = new NaviInfo();
                result.data = args;
                result.type = 3;
                callback.onNaviInfo(result);
            }
        }

        @Override
        public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {
            if (dataBridge == null || callback == null) {
                return;
            }
            // Only the plan type is sent, as type 1; route geometry is sent separately by
            // buildRouteGroupInfo.
            AMapNaviDataCalcSuccessInfo info = new AMapNaviDataCalcSuccessInfo();
            info.routePlanType = aMapCalcRouteResult.getCalcRouteType();
            byte[] args = ((NaviDataConverter) dataBridge).toBytes(info);
            if (args != null) {
                NaviInfo result = new NaviInfo();
                result.type = 1;
                result.data = args;
                callback.onNaviInfo(result);
            }
        }

        @Override
        public void updateBackupPath(NaviPath[] naviPaths) {

        }

        @Override
        public void onTrafficStatusUpdate() {

        }

        @Override
        public void onUpdateTmcStatus(NaviCongestionInfo naviCongestionInfo) {

        }
    };

    /**
     * View listener; only onNaviMapMode forwards anything, and onNaviBackClick returns false for
     * every back press.
     */
    public AMapNaviViewListener naviViewListener = new AMapNaviViewListener() {
        @Override
        public void onNaviSetting() {
        }

        @Override
        public void onNaviCancel() {
        }

        @Override
        public boolean onNaviBackClick() {
            return false;
        }

        @Override
        public void onNaviMapMode(int isLock) {
            // Converts the view's lock state into a type 18 tracking message;
            // buildTrackingModeInfo performs the inversion of the flag.
            if (callback != null) {
                NaviInfo naviInfo = buildTrackingModeInfo(isLock);
                callback.onNaviInfo(naviInfo);
            }
        }

        @Override
        public void onNaviTurnClick() {

        }

        @Override
        public void onNextRoadClick() {

        }

        @Override
        public void onScanViewButtonClick() {
        }

        @Override
        public void onLockMap(boolean isLock) {

        }

        @Override
        public void onNaviViewLoaded() {

        }

        @Override
        public void onMapTypeChanged(int mapType) {

        }

        @Override
        public void onNaviViewShowMode(int viewShowMode) {

        }
    };

    /**
     * Resolves the transport type, fills empty start or destination lists, then starts the
     * matching SDK route calculation; results are reported through the SDK listeners, not
     * returned. With runIndependently, drive and ride requests go through
     * calculateIndependentRoute with a null listener, while walk and electric-bike requests ignore
     * that flag. Empty starts and dests lists are modified in place, so callers must pass mutable
     * lists.
     */
    public void requestRoute(int type,
                             List<NaviLatLng> starts,
                             List<NaviLatLng> waypoint,
                             List<NaviLatLng> dests,
                             boolean runIndependently,
                             AMapNaviIndependentRouteListener listener) {
        AMapNaviEnv naviEnv = getNaviEnv();
        if (naviEnv.amapNavi == null) {
            return;
        }
        context.getLoggerManager().logI("NaviClientDelegate", "requestRoute navi status: " + AMapNavi.isNaviStarted() + " engine type: " + naviEnv.amapNavi.getEngineType() + " transportType: " + type);
        // While navigation runs, the engine type wins over the requested type: engines 0, 1, 2 and
        // 3 give transport 1, 3, 2 and 4, and any other engine falls back to the environment's
        // transport type.
        if (AMapNavi.isNaviStarted()) {
            switch (naviEnv.amapNavi.getEngineType()) {
                case 0:
                    transportType = 1;
                    break;
                case 1:
                    transportType = 3;
                    break;
                case 2:
                    transportType = 2;
                    break;
                case 3:
                    transportType = 4;
                    break;
                default:
                    transportType = naviEnv.transportType;
                    break;
            }
        } else {
            // With navigation stopped, -1 means no preference and the environment's transport type
            // is used; any other value is taken as given.
            if (type != -1) {
                transportType = type;
            } else {
                transportType = naviEnv.transportType;
            }
        }
        context.getLoggerManager().logI("NaviClientDelegate", "requestRoute transportType: " + transportType);
        if (naviEnv.amapNavi == null) {
            return;
        }
        // An empty start list gets the device location when known; if location is null the list
        // stays empty and the element-0 reads below throw IndexOutOfBoundsException.
        if (starts.isEmpty()) {
            if (location != null) {
                NaviLatLng startPoint = new NaviLatLng(location.getLatitude(), location.getLongitude());
                starts.add(startPoint);
            }
        }
        // An empty destination list is filled with the current path's end point, so a request with
        // no destination recalculates toward the route already loaded; with no path it stays
        // empty.
        if (dests.isEmpty()) {
            AMapNaviPath naviPath = naviEnv.amapNavi.getNaviPath();
            if (naviPath != null) {
                if (naviPath.getEndPoint() != null) {
                    NaviLatLng endPoint = new NaviLatLng(naviPath.getEndPoint().getLatitude(), naviPath.getEndPoint().getLongitude());
                    dests.add(endPoint);
                }
            }
        }
        context.getLoggerManager().logI("NaviClientDelegate", "requestRoute start size: " + starts.size() + ", end size: " + dests.size());
        switch (transportType) {
            case 1: {
                // Strategy defaults to 0 and stays 0 if strategyConvert throws; the four
                // environment flags, with prioritiseHighway as the fourth argument, plus true
                // select the combined strategy, which is also saved in this.routeStrategy for
                // later POI searches.
                int routeStrategy = 0;
                try {
                    boolean avoidCongestion = naviEnv.avoidCongestion;
                    boolean avoidHightSpeed = naviEnv.avoidHighway;
                    boolean avoidCost = naviEnv.avoidCost;
                    boolean hasChargeStation = naviEnv.prioritiseHighway;
                    routeStrategy = naviEnv.amapNavi.strategyConvert(avoidCongestion, avoidHightSpeed, avoidCost, hasChargeStation, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                this.routeStrategy = routeStrategy;
                // Car info from the environment is applied before either drive calculation is
                // started.
                naviEnv.amapNavi.setCarInfo(naviEnv.amapCarInfo);
                if (runIndependently) {
                    calculateIndependentRoute(transportType, starts, waypoint, dests, null, naviEnv, routeStrategy);
                } else {
                    naviEnv.amapNavi.calculateDriveRoute(starts, dests, waypoint, routeStrategy);
                }
                break;
            }
            case 2: {
                if (runIndependently) {
                    // The independent ride path passes the stored routeStrategy field, which holds
                    // the value from the last drive request.
                    calculateIndependentRoute(transportType, starts, waypoint, dests, null, naviEnv, routeStrategy);
                } else {
                    ArrayList<NaviPoi> poiWayPoint = new ArrayList<>();
                    NaviPoi startPoi = new NaviPoi("", new LatLng(starts.get(0).getLatitude(), starts.get(0).getLongitude()), "");
                    NaviPoi endPoi = new NaviPoi("", new LatLng(dests.get(0).getLatitude(), dests.get(0).getLongitude()), "");
                    for (NaviLatLng place : waypoint) {
                        NaviPoi poi = new NaviPoi("", new LatLng(place.getLatitude(), place.getLongitude()), "");
                        poiWayPoint.add(poi);
                    }
                    // Ride calculation uses only the first start and first destination plus all
                    // waypoints, with the MULTIPLE travel strategy.
                    naviEnv.amapNavi.calculateRideRoute(startPoi, poiWayPoint, endPoi, TravelStrategy.MULTIPLE);
                }
                break;
            }
            case 3: {
                ArrayList<NaviPoi> poiWayPoint = new ArrayList<>();
                NaviPoi startPoi = new NaviPoi("", new LatLng(starts.get(0).getLatitude(), starts.get(0).getLongitude()), "");
                for (NaviLatLng place : waypoint) {
                    NaviPoi poi = new NaviPoi("", new LatLng(place.getLatitude(), place.getLongitude()), "");
                    poiWayPoint.add(poi);
                }
                NaviPoi endPoi = new NaviPoi("", new LatLng(dests.get(0).getLatitude(), dests.get(0).getLongitude()), "");
                // Walk routes always go to the navigator directly, whatever runIndependently says.
                naviEnv.amapNavi.calculateWalkRoute(startPoi, poiWayPoint, endPoi, TravelStrategy.MULTIPLE);
                break;
            }
            case 4: {
                // Electric-bike routes take only the first start and destination; waypoints are
                // not passed. A transportType outside 1 to 4 starts no calculation.
                naviEnv.amapNavi.calculateEleBikeRoute(starts.get(0), dests.get(0));
                break;
            }
        }
    }

    /**
     * Wraps the start mode and a navigation type derived from the engine type into a type 7
     * message, or returns null when serialization fails. Engines 0, 1, 2 and 3 become 1, 3, 4 and
     * 2, any other engine value is used unchanged, and without a navigator naviType keeps its
     * default. dataBridge must be set before calling.
     */
    public final NaviInfo buildStartNaviInfo(int mode) {
        AMapStartNaviInfo startNaviInfo = new AMapStartNaviInfo();
        startNaviInfo.naviMode = mode;
        if (getNaviEnv().amapNavi != null) {
            int engineType = getNaviEnv().amapNavi.getEngineType();
            int type = engineType;
            switch (engineType) {
                case 0:
                    type = 1;
                    break;
                case 1:
                    type = 3;
                    break;
                case 2:
                    type = 4;
                    break;
                case 3:
                    type = 2;
                    break;
            }
            startNaviInfo.naviType = type;
        }
        NaviInfo result = null;
        byte[] args = ((NaviDataConverter) dataBridge).toBytes(startNaviInfo);
        if (args != null) {
            result = new NaviInfo();
            result.type = 7;
            result.data = args;
        }
        return result;
    }

    /**
     * Inverts the view's lock flag: 0 gives trackingMode 1 and any other value gives 0, sent as
     * type 18. Returns null when dataBridge is unset or serialization fails.
     */
    public final NaviInfo buildTrackingModeInfo(int isLock) {
        AMapNaviTrackingModeInfo naviInfo = new AMapNaviTrackingModeInfo();
        naviInfo.trackingMode = isLock == 0 ? 1 : 0;
        NaviInfo result = null;
        if (dataBridge == null) {
            return null;
        }
        byte[] args = ((NaviDataConverter) dataBridge).toBytes(naviInfo);
        if (args != null) {
            result = new NaviInfo();
            result.type = 18;
            result.data = args;
        }
        return result;
    }

    /**
     * Describes the navigator's current path, and optionally its alternatives, as a type 2 route
     * group whose main id is the current path's id. When the context asks for multiple paths every
     * path from getNaviPaths is included, otherwise only the current one under key 0; if
     * getNaviPaths returns null no entries are set. Returns null when there is no navigator or
     * path, or serialization fails.
     */
    public final NaviInfo buildRouteGroupInfo() {
        if (getNaviEnv().amapNavi == null) {
            return null;
        }
        AMapNaviPath path = getNaviEnv().amapNavi.getNaviPath();
        if (path == null) {
            return null;
        }

        AMapNaviRouteGroup routeGroup = new AMapNaviRouteGroup();
        routeGroup.setMainPathid(path.getPathid());
        HashMap<Integer, AMapNaviPath> paths = new HashMap<>();
        if (context.isSendMultiPath()) {
            paths = getNaviEnv().amapNavi.getNaviPaths();
        } else {
            paths.put(0, path);
        }
        if (paths != null) {
            AMapNaviRouteEntry[] routeEntries = new AMapNaviRouteEntry[paths.size()];
            int id = 0;
            // Entries follow the HashMap's iteration order, not the key values; each spans all
            // steps, from 0 to size - 1.
            for (AMapNaviPath naviPath : paths.values()) {
                routeEntries[id] = buildRouteEntry(naviPath, 0, naviPath.getSteps().size() - 1);
                id++;
            }
            routeGroup.setRouteEntries(routeEntries);
        }
        NaviInfo result = null;
        byte[] args = ((NaviDataConverter) dataBridge).toBytes(routeGroup);
        if (args != null) {
            result = new NaviInfo();
            result.data = args;
            result.type = 2;
        }
        return result;
    }

    /**
     * Returns the instance environment when set, otherwise asks the context on every call and logs
     * each fallback; nothing is cached, so context must be set whenever naviEnv is null.
     */
    public AMapNaviEnv getNaviEnv() {
        AMapNaviEnv env = naviEnv;
        if (env == null) {
            env = context.getAMapNaviEnv();
            context.getLoggerManager().logI("NaviClientDelegate", "Use default ctx navi env.");
        }
        return env;
    }

    /**
     * Copies a path into the data-model route: totals, bounds, centre, start and end points, one
     * segment per step up to endIndex, then waypoints. Segments before startIndex are added blank
     * so positions keep matching step indexes; for startIndex 2 and endIndex 4 the result has five
     * segments with 0 and 1 blank. endIndex must be below the step count, and the path's bounds,
     * centre, start and end must be non-null.
     */
    public final AMapNaviRouteEntry buildRouteEntry(AMapNaviPath path, int startIndex, int endIndex) {
        AMapNaviRouteEntry routeEntry = new AMapNaviRouteEntry();
        routeEntry.setPathid(path.getPathid());
        AMapNaviRoute aMapNaviSelf = new AMapNaviRoute();
        aMapNaviSelf.setPathid(path.getPathid());
        aMapNaviSelf.setAllLength(path.getAllLength());
        aMapNaviSelf.setAllTime(path.getAllTime());
        AMapNaviPointBounds bounds = new AMapNaviPointBounds();
        AMapNaviPoint northEastPoint = new AMapNaviPoint();
        northEastPoint.setLatitude(path.getBoundsForPath().northeast.latitude);
        northEastPoint.setLongitude(path.getBoundsForPath().northeast.longitude);
        bounds.northEast = northEastPoint;
        AMapNaviPoint southWestPoint = new AMapNaviPoint();
        southWestPoint.setLatitude(path.getBoundsForPath().southwest.latitude);
        southWestPoint.setLongitude(path.getBoundsForPath().southwest.longitude);
        bounds.southWest = southWestPoint;
        aMapNaviSelf.setRouteBounds(bounds);
        AMapNaviPoint center = new AMapNaviPoint();
        center.setLatitude(path.getCenterForPath().getLatitude());
        center.setLongitude(path.getCenterForPath().getLongitude());
        aMapNaviSelf.setRouteCenterPoint(center);
        aMapNaviSelf.setTrafficLightCount(path.getTrafficLightCount());
        AMapNaviPoint startPoint = new AMapNaviPoint();
        startPoint.setLatitude(path.getStartPoint().getLatitude());
        startPoint.setLongitude(path.getStartPoint().getLongitude());
        aMapNaviSelf.setStartPoint(startPoint);
        AMapNaviPoint endPoint = new AMapNaviPoint();
        endPoint.setLatitude(path.getEndPoint().getLatitude());
        endPoint.setLongitude(path.getEndPoint().getLongitude());
        aMapNaviSelf.setEndPoint(endPoint);
        List<AMapNaviSegment> aMapNaviSegmentList = new ArrayList<>();
        List<Integer> arrivePointList = new ArrayList<>();
        // Runs through endIndex inclusive, which is why buildRouteGroupInfo passes steps.size() -
        // 1.
        for (int i = 0; i <= endIndex; i++) {
            AMapNaviSegment aMapNaviSegment = new AMapNaviSegment();
            if (i < startIndex) {
                aMapNaviSegmentList.add(aMapNaviSegment);
                continue;
            }
            aMapNaviSegment.setLength(path.getSteps().get(i).getLength());
            aMapNaviSegment.setTime(path.getSteps().get(i).getTime());
            aMapNaviSegment.setChargeLength(path.getSteps().get(i).getChargeLength());
            // Each link gets its own coordinate array plus road and traffic attributes copied
            // field by field from the SDK link.
            AMapNaviLink[] aMapNaviLinks = new AMapNaviLink[path.getSteps().get(i).getLinks().size()];
            for (int j = 0; j < path.getSteps().get(i).getLinks().size(); j++) {
                AMapNaviLink link = new AMapNaviLink();
                link.setRoadName(path.getSteps().get(i).getLinks().get(j).getRoadName());
                link.setLength(path.getSteps().get(i).getLinks().get(j).getLength());
                AMapNaviPoint[] aMapNaviPoints = new AMapNaviPoint[path.getSteps().get(i).getLinks().get(j).getCoords().size()];
                for (int k = 0; k < path.getSteps().get(i).getLinks().get(j).getCoords().size(); k++) {
                    AMapNaviPoint point = new AMapNaviPoint();
                    point.setLatitude(path.getSteps().get(i).getLinks().get(j).getCoords().get(k).getLatitude());
                    point.setLongitude(path.getSteps().get(i).getLinks().get(j).getCoords().get(k).getLongitude());
                    aMapNaviPoints[k] = point;
                }
                link.setCoords(aMapNaviPoints);
                link.setTime(path.getSteps().get(i).getLinks().get(j).getTime());
                link.setRoadClass(path.getSteps().get(i).getLinks().get(j).getRoadClass());
                link.setTrafficLights(path.getSteps().get(i).getLinks().get(j).getTrafficLights());
                link.setRoadType(path.getSteps().get(i).getLinks().get(j).getRoadType());
                link.setOwnership(path.getSteps().get(i).getLinks().get(j).getOwnershipType());
                link.setLinkType(path.getSteps().get(i).getLinks().get(j).getLinkType());
                link.setTrafficStatus(path.getSteps().get(i).getLinks().get(j).getTrafficStatus());
                link.setTrafficFineStatus(path.getSteps().get(i).getLinks().get(j).getTrafficFineStatus());
                aMapNaviLinks[j] = link;
            }
            aMapNaviSegment.setLinks(aMapNaviLinks);
            aMapNaviSegment.setIconType(path.getSteps().get(i).getIconType());
            aMapNaviSegment.setTollCost(path.getSteps().get(i).getTollCost());
            aMapNaviSegment.setTrafficLightCount(path.getSteps().get(i).getTrafficLightCount());
            aMapNaviSegment.setIsArriveWayPoint(path.getSteps().get(i).isArriveWayPoint());
            // Records the indexes of steps that end at a waypoint, in step order, for pairing with
            // waypoints below.
            if (path.getSteps().get(i).isArriveWayPoint()) {
                arrivePointList.add(i);
            }
            aMapNaviSegmentList.add(aMapNaviSegment);
        }
        aMapNaviSelf.setSteps(aMapNaviSegmentList.toArray(new AMapNaviSegment[0]));
        aMapNaviSelf.setStepsCount(aMapNaviSegmentList.size());
        AMapNaviRouteWayPointInfo[] wayPointInfos;
        if (path.getWayPoint() != null) {
            wayPointInfos = new AMapNaviRouteWayPointInfo[path.getWayPoint().size()];
            for (int i = 0; i < path.getWayPoint().size(); i++) {
                AMapNaviRouteWayPointInfo wayPointInfo = new AMapNaviRouteWayPointInfo();
                AMapNaviPoint point = new AMapNaviPoint();
                point.setLatitude(path.getWayPoint().get(i).getLatitude());
                point.setLongitude(path.getWayPoint().get(i).getLongitude());
                wayPointInfo.setPoint(point);
                // Waypoints are paired with arrival steps by position: with arrival steps [3, 7]
                // and three waypoints, the first two get segment indexes 3 and 7 and the third
                // gets -1.
                if (i < arrivePointList.size()) {
                    wayPointInfo.setSegmentIndexInRoute(arrivePointList.get(i));
                } else {
                    wayPointInfo.setSegmentIndexInRoute(-1);
                }
                wayPointInfos[i] = wayPointInfo;
            }
        } else {
            // Without waypoints the array still has length 1, holding a single null slot.
            wayPointInfos = new AMapNaviRouteWayPointInfo[1];
        }
        aMapNaviSelf.setWayPoint(wayPointInfos);
        routeEntry.setNaviRoute(aMapNaviSelf);

        return routeEntry;
    }

    /**
     * Builds a type 20 message carrying the current path's id; with no path, routeId keeps its
     * default and the message is still built. Returns null when there is no navigator or
     * serialization fails.
     */
    public final NaviInfo buildRouteHighlightInfo() {
        if (getNaviEnv().amapNavi == null) {
            return null;
        }
        AMapNaviPath path = getNaviEnv().amapNavi.getNaviPath();
        AMapNaviHighLightChangedInfo info = new AMapNaviHighLightChangedInfo();
        if (path != null) {
            info.routeId = path.getPathid();
        }
        byte[] args = ((NaviDataConverter) dataBridge).toBytes(info);
        if (args == null) {
            return null;
        }
        NaviInfo result = new NaviInfo();
        result.type = 20;
        result.data = args;
        return result;
    }

}

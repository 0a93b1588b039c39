package app.navi.interactive;

import app.link.AmapLinkListener;
import app.link.LinkManagerCallback;

import android.util.Log;

import com.amap.data.core.AMapDataConvertManager;
import com.amap.data.model.AMapNaviDataCalcFailedInfo;
import com.amap.data.model.AMapNaviDataCalcSuccessInfo;
import com.amap.data.model.AMapNaviHighLightChangedInfo;
import com.amap.data.model.AMapNaviInfo;
import com.amap.data.model.AMapNaviLaneInfo;
import com.amap.data.model.AMapNaviLocation;
import com.amap.data.model.AMapNaviPoint;
import com.amap.data.model.AMapNaviRoute;
import com.amap.data.model.AMapNaviRouteEntry;
import com.amap.data.model.AMapNaviRouteGroup;
import com.amap.data.model.AMapNaviShowRearApprVehicle;
import com.amap.data.model.AMapNaviSoundInfo;
import com.amap.data.model.AMapNaviTrackingModeInfo;
import com.amap.data.model.AMapNaviTrafficSignalInfo;
import com.amap.data.model.AMapNaviTurnInfo;
import com.amap.data.model.AMapNaviWayPointInfo;
import com.amap.data.model.AMapStartNaviInfo;
import com.amap.llm.agent.api.AMapContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns JSON navigation messages into model objects and PB bytes. It caches the latest route
 * group, location and start info for later messages.
 */
public class InteractiveDataManager {
    public static InteractiveDataManager instance;
    public AMapNaviRouteGroup currentRouteGroup;
    public AMapNaviLocation lastLocation;
    public AMapStartNaviInfo startNaviInfo;
    public AMapContext context;
    public NaviProtoConverter converter;

    public InteractiveDataManager(AMapContext context) {
        this.context = context;
        // 初始化 PB 转换器
        this.converter = new NaviProtoConverter();
    }

    /**
     * Lazy singleton without synchronization. Only the context from the first call is kept, and
     * later contexts are ignored.
     */
    public static InteractiveDataManager getInstance(AMapContext context) {
        if (instance == null) {
            instance = new InteractiveDataManager(context);
        }
        return instance;
    }

    /**
     * Builds a group holding at most one clone of the first entry whose path id matches. The main
     * path id is set to pathId even when nothing matches, and the entry array is then empty.
     * sourceGroup must be non-null.
     */
    public final AMapNaviRouteGroup extractRoute(AMapNaviRouteGroup sourceGroup, long pathId) {
        AMapNaviRouteEntry[] routes = sourceGroup.getRouteEntries();
        AMapNaviRouteGroup newGroup = new AMapNaviRouteGroup();
        List<AMapNaviRouteEntry> filteredRoutes = new ArrayList<>();
        if (routes != null) {
            for (AMapNaviRouteEntry entry : routes) {
                if (entry.getPathid() == pathId) {
                    // The entry is cloned rather than shared with sourceGroup. Later duplicates of
                    // the same id are ignored.
                    filteredRoutes.add((AMapNaviRouteEntry) entry.clone());
                    break;
                }
            }
        }
        newGroup.setRouteEntries(filteredRoutes.toArray(new AMapNaviRouteEntry[0]));
        newGroup.setMainPathid(pathId);
        return newGroup;
    }

    /**
     * Parses the JSON payload for message type index into a model object, converts it to PB bytes,
     * and dispatches them to every link listener as onDataReceived(index, bytes). eventHandler
     * must be a LinkManagerCallback because it is cast unconditionally. The bytes are null for
     * types 0 and 21, for unknown types, and when type 20 skips sending.
     */
    public void handleInteractiveData(int index, String data, int requestId, boolean enablePathGroupFilter, LinkEventHandler eventHandler) {
        context.getLoggerManager().logD("AMapInteractiveDataManager", "handleAMapInteractiveData " + index + " " + data);
        byte[] data2pb = null;
        switch (index) {
            case 200: {
                // When convertManager is null, an empty array is sent instead, and the arrival or
                // stop callback still fires.
                AMapDataConvertManager convertManager = converter.convertManager;
                if (PoiDataConverter.parseIsArrived(data)) {
                    data2pb = convertManager != null ? convertManager.convertArrivedDestinationData2PB(requestId) : new byte[0];
                    ((LinkManagerCallback) eventHandler).onArrivedDestination();
                } else {
                    data2pb = convertManager != null ? convertManager.convertStopNaviData2PB(requestId) : new byte[0];
                    ((LinkManagerCallback) eventHandler).onStopNavi();
                }
                break;
            }
            case 100: {
                AMapDataConvertManager convertManager = converter.convertManager;
                data2pb = convertManager != null ? convertManager.convertStopNaviData2PB(requestId) : new byte[0];
                // This type notifies each listener's onNaviStopped. Type 200 instead calls
                // onStopNavi or onArrivedDestination on the callback.
                for (AmapLinkListener listener : ((LinkManagerCallback) eventHandler).linkManager.listeners) {
                    listener.onNaviStop();
                }
                break;
            }
            case 20:
                // Empty data leaves the info null, and so does a parse failure.
                AMapNaviHighLightChangedInfo highLightChangedInfo = null;
                if (data != null && !data.isEmpty()) {
                    highLightChangedInfo = new AMapNaviHighLightChangedInfo();
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.has("routeId")) {
                            highLightChangedInfo.routeId = jsonObject.optLong("routeId");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        highLightChangedInfo = null;
                    }
                }
                // nothing is sent when the highlighted route is already the main path
                if (currentRouteGroup == null || highLightChangedInfo == null || highLightChangedInfo.routeId != currentRouteGroup.getMainPathid()) {
                    // With the filter enabled, only the highlight change is sent. Otherwise the
                    // cached group, trimmed to the highlighted route, is sent as a route group.
                    if (enablePathGroupFilter) {
                        data2pb = converter.highLightChangedToPb(highLightChangedInfo, requestId);
                    } else if (currentRouteGroup != null && highLightChangedInfo != null) {
                        AMapNaviRouteGroup newGroup = extractRoute(currentRouteGroup, highLightChangedInfo.routeId);
                        data2pb = converter.routeGroupToPb(newGroup, requestId);
                        // Rewriting the type to 2 makes listeners treat this payload as a route
                        // group update, since the bytes come from routeGroupToPb.
                        // currentRouteGroup itself is left unchanged.
                        index = 2;
                    }
                }
                break;
            case 2:
                AMapNaviRouteGroup naviRouteGroup = null;
                if (data != null && !data.isEmpty()) {
                    naviRouteGroup = new AMapNaviRouteGroup();
                    try {
                        JSONObject root = new JSONObject(data);
                        // Without highlightRoute, the main path id keeps the group's default.
                        if (root.has("highlightRoute")) {
                            naviRouteGroup.setMainPathid(root.optLong("highlightRoute"));
                        }
                        if (root.has("info")) {
                            JSONObject infoObj = root.getJSONObject("info");
                            List<AMapNaviRouteEntry> entries = new ArrayList<>();
                            Iterator<String> keys = infoObj.keys();
                            while (keys.hasNext()) {
                                AMapNaviRouteEntry entry = new AMapNaviRouteEntry();
                                // Keys of "info" must be decimal path ids. Long.parseLong throws
                                // NumberFormatException on any other key, and the JSONException
                                // handler does not catch it.
                                String pathIdStr = keys.next();
                                long pathId = Long.parseLong(pathIdStr);
                                entry.setPathid(pathId);
                                String naviRouteJson = infoObj.getJSONObject(pathIdStr).toString();
                                AMapNaviRoute naviRoute = PoiDataConverter.parseNaviRoute(naviRouteJson);
                                // A route that does not parse is left out of the group.
                                if (naviRoute == null) {
                                    continue;
                                }
                                // The same path id is set on both the entry and its route so that
                                // the two agree.
                                naviRoute.setPathid(pathId);
                                entry.setNaviRoute(naviRoute);
                                entries.add(entry);
                            }
                            naviRouteGroup.setRouteEntries(entries.toArray(new AMapNaviRouteEntry[0]));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        naviRouteGroup = null;
                    }
                }
                // The cache is replaced even by null when data is empty or unparsable. Type 20
                // reads this cache later.
                this.currentRouteGroup = naviRouteGroup;
                // Listeners see the full parsed group before any single-route filtering.
                for (AmapLinkListener listener : ((LinkManagerCallback) eventHandler).linkManager.listeners) {
                    listener.onUpdateRouteGroup(naviRouteGroup);
                }
                // With the filter enabled, all routes are sent. Otherwise only the main path's
                // entry is sent.
                if (enablePathGroupFilter) {
                    data2pb = converter.routeGroupToPb(currentRouteGroup, requestId);
                } else {
                    AMapNaviRouteGroup newGroup = currentRouteGroup != null
                            ? extractRoute(currentRouteGroup, currentRouteGroup.getMainPathid())
                            : null;
                    data2pb = converter.routeGroupToPb(newGroup, requestId);
                }
                break;
            case 16:
                // Fields absent from the payload keep the object's defaults.
                AMapNaviLocation locationObj = null;
                if (data != null && !data.isEmpty()) {
                    locationObj = new AMapNaviLocation();
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.has("coords")) {
                            JSONObject coordsObj = jsonObject.getJSONObject("coords");
                            AMapNaviPoint coord = null;
                            if (coordsObj != null) {
                                coord = new AMapNaviPoint();
                                // A bad lat or lon clears only the coordinate. The rest of the
                                // location is still parsed.
                                try {
                                    if (coordsObj.has("lat")) {
                                        coord.setLatitude(coordsObj.getDouble("lat"));
                                    }
                                    if (coordsObj.has("lon")) {
                                        coord.setLongitude(coordsObj.getDouble("lon"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    coord = null;
                                }
                            }
                            locationObj.setCoord(coord);
                        }
                        if (jsonObject.has("accuracy")) {
                            locationObj.setAccuracy(jsonObject.getDouble("accuracy"));
                        }
                        if (jsonObject.has("altitude")) {
                            locationObj.setAltitude(jsonObject.getDouble("altitude"));
                        }
                        if (jsonObject.has("heading")) {
                            // The payload's heading is stored as the bearing.
                            locationObj.setBearing(jsonObject.getDouble("heading"));
                        }
                        if (jsonObject.has("speed")) {
                            // speed is narrowed from double to float.
                            locationObj.setSpeed((float) jsonObject.getDouble("speed"));
                        }
                        if (jsonObject.has("timestamp")) {
                            locationObj.setTime(jsonObject.getLong("timestamp"));
                        }
                        if (jsonObject.has("isMatchNaviPath")) {
                            locationObj.setMatchStatus(jsonObject.getBoolean("isMatchNaviPath"));
                        }
                        if (jsonObject.has("curSegIdx")) {
                            locationObj.setCurStepIndex(jsonObject.getInt("curSegIdx"));
                        }
                        if (jsonObject.has("currentLinkIndex")) {
                            locationObj.setCurLinkIndex(jsonObject.getInt("currentLinkIndex"));
                        }
                        if (jsonObject.has("currentPointIndex")) {
                            locationObj.setCurPointIndex(jsonObject.getInt("currentPointIndex"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        locationObj = null;
                    }
                }
                // The last location is cached even when it is null.
                this.lastLocation = locationObj;
                data2pb = converter.locationToPb(locationObj, requestId);
                break;
            case 7:
                AMapStartNaviInfo parseObj = null;
                if (data != null && !data.isEmpty()) {
                    parseObj = new AMapStartNaviInfo();
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.has("naviMode")) {
                            int naviMode = jsonObject.getInt("naviMode");
                            // Only 0 maps to mode 1. Every other incoming value, not just 1, maps
                            // to mode 2.
                            parseObj.naviMode = naviMode == 0 ? 1 : 2;
                        }
                        if (jsonObject.has("naviType")) {
                            // naviType 4 becomes 3, and 2, 5 or 9 become 1. Type 1 with a rideType
                            // becomes 2 when rideType is 0 and 4 otherwise. Type 1 without a
                            // rideType, and any other value, passes through unchanged. For
                            // example, naviType 1 with rideType 3 gives 4.
                            int naviType = jsonObject.getInt("naviType");
                            if (naviType == 4) {
                                parseObj.naviType = 3;
                            } else if (naviType == 2 || naviType == 5 || naviType == 9) {
                                parseObj.naviType = 1;
                            } else if (naviType == 1 && jsonObject.has("rideType")) {
                                int rideType = jsonObject.getInt("rideType");
                                parseObj.naviType = rideType == 0 ? 2 : 4;
                            } else {
                                parseObj.naviType = naviType;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        parseObj = null;
                    }
                }
                this.startNaviInfo = parseObj;
                data2pb = converter.startNaviInfoToPb(parseObj, requestId);
                break;
            case 14:
                AMapNaviLaneInfo laneInfo = null;
                if (data != null && !data.isEmpty()) {
                    laneInfo = new AMapNaviLaneInfo();
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.has("backLane")) {
                            JSONArray backLaneArray = jsonObject.getJSONArray("backLane");
                            // Lanes are copied element by element. A non-integer element throws,
                            // and the whole lane info becomes null.
                            int[] backLaneInfo = new int[backLaneArray.length()];
                            for (int i = 0; i < backLaneArray.length(); i++) {
                                backLaneInfo[i] = backLaneArray.getInt(i);
                            }
                            laneInfo.laneBackInfo = backLaneInfo;
                        }
                        if (jsonObject.has("frontLane")) {
                            JSONArray frontLaneArray = jsonObject.getJSONArray("frontLane");
                            int[] frontLaneInfo = new int[frontLaneArray.length()];
                            for (int i = 0; i < frontLaneArray.length(); i++) {
                                frontLaneInfo[i] = frontLaneArray.getInt(i);
                            }
                            laneInfo.laneFrontInfo = frontLaneInfo;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        laneInfo = null;
                    }
                }
                data2pb = converter.laneInfoToPb(laneInfo, requestId);
                break;
            case 5:
                AMapNaviTurnInfo naviTurnInfo = null;
                if (data != null && !data.isEmpty()) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.has("curManeuverID")) {
                            naviTurnInfo = new AMapNaviTurnInfo();
                            // The info is built only when curManeuverID is present. maneuverID
                            // wins when both are present, and -1 marks it absent. For example,
                            // with no maneuverID and curManeuverID 7, the icon is 7.
                            int turnIconType = jsonObject.optInt("maneuverID", -1);
                            if (turnIconType == -1) {
                                turnIconType = jsonObject.optInt("curManeuverID", -1);
                            }
                            naviTurnInfo.turnIconType = turnIconType;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        naviTurnInfo = null;
                    }
                }
                data2pb = converter.turnInfoToPb(naviTurnInfo, requestId);
                break;
            case 4:
                AMapNaviInfo natNaviInfo = null;
                if (data != null && !data.isEmpty()) {
                    natNaviInfo = new AMapNaviInfo();
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.has("naviType")) {
                            natNaviInfo.setNaviType(jsonObject.getInt("naviType"));
                        }
                        // curManeuverID is preferred, then crossManeuverID. If both are absent,
                        // the icon type is left at its default. For example, with crossManeuverID
                        // 5 alone, the icon is 5.
                        int iconType = jsonObject.optInt("curManeuverID", -1);
                        if (iconType == -1) {
                            iconType = jsonObject.optInt("crossManeuverID", -1);
                        }
                        if (iconType != -1) {
                            natNaviInfo.setIconType(iconType);
                        }
                        if (jsonObject.has("curRouteName")) {
                            natNaviInfo.setCurrentRoadName(jsonObject.getString("curRouteName"));
                        }
                        if (jsonObject.has("nextRouteName")) {
                            natNaviInfo.setNextRoadName(jsonObject.getString("nextRouteName"));
                        }
                        if (jsonObject.has("routeRemainDist")) {
                            natNaviInfo.setPathRetainDistance(jsonObject.getInt("routeRemainDist"));
                        }
                        if (jsonObject.has("routeRemainTime")) {
                            natNaviInfo.setPathRetainTime(jsonObject.getInt("routeRemainTime"));
                        }
                        if (jsonObject.has("segmentRemainDist")) {
                            natNaviInfo.setCurStepRetainDistance(jsonObject.getInt("segmentRemainDist"));
                        }
                        if (jsonObject.has("curStepRetainTime")) {
                            natNaviInfo.setCurStepRetainTime(jsonObject.getInt("curStepRetainTime"));
                        }
                        if (jsonObject.has("curSegIdx")) {
                            natNaviInfo.setCurSegIndex(jsonObject.getInt("curSegIdx"));
                        }
                        if (jsonObject.has("curLinkID")) {
                            natNaviInfo.setCurLink(jsonObject.getInt("curLinkID"));
                        }
                        if (jsonObject.has("driveTime")) {
                            natNaviInfo.setDriveTime(jsonObject.getInt("driveTime"));
                        }
                        if (jsonObject.has("drivenDist")) {
                            natNaviInfo.setDriveDist(jsonObject.getInt("drivenDist"));
                        }
                        if (jsonObject.has("routeRemainLightCount")) {
                            natNaviInfo.setRouteRemainLightCount(jsonObject.getInt("routeRemainLightCount"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        natNaviInfo = null;
                    }
                }
                data2pb = converter.naviInfoToPb(natNaviInfo, requestId);
                break;
            case 21:
                // No PB is built for this type, so data2pb stays null and listeners get null. The
                // inner reportNaviData object is forwarded as JSON text, tagged with the payload's
                // own requestId. It is forwarded only when both requestId and reportNaviData
                // exist.
                if (data != null && !data.isEmpty()) {
                    try {
                        JSONObject rootObj = new JSONObject(data);
                        if (rootObj.has("requestId")) {
                            int navRequestId = rootObj.getInt("requestId");
                            if (rootObj.has("reportNaviData")) {
                                String naviDataJson = rootObj.getJSONObject("reportNaviData").toString();
                                for (AmapLinkListener listener : ((LinkManagerCallback) eventHandler).linkManager.listeners) {
                                    listener.onMessage(navRequestId, naviDataJson);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 1:
                AMapNaviDataCalcSuccessInfo Success = null;
                if (data != null && !data.isEmpty()) {
                    Success = new AMapNaviDataCalcSuccessInfo();
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // requestId and routeType are both required. If either is missing, getInt
                        // throws, no listener is told and a null info is converted. Listeners get
                        // the payload's requestId, while the PB uses the method's requestId.
                        int routeRequestId = jsonObject.getInt("requestId");
                        int routeType = jsonObject.getInt("routeType");
                        for (AmapLinkListener listener : ((LinkManagerCallback) eventHandler).linkManager.listeners) {
                            listener.onStatus(routeRequestId, routeType);
                        }
                        Success.routePlanType = routeType;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Success = null;
                    }
                }
                data2pb = converter.calcSuccessToPb(Success, requestId);
                break;
            case 3:
                AMapNaviDataCalcFailedInfo failedInfo = null;
                if (data != null && !data.isEmpty()) {
                    failedInfo = new AMapNaviDataCalcFailedInfo();
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // requestId, routeType and errorCode are all required. If any is missing,
                        // listeners are skipped and failedInfo becomes null.
                        int failedRequestId = jsonObject.getInt("requestId");
                        int routeType = jsonObject.getInt("routeType");
                        int errorCode = jsonObject.getInt("errorCode");
                        // The failure is logged once per listener because the log call sits inside
                        // the loop.
                        for (AmapLinkListener listener : ((LinkManagerCallback) eventHandler).linkManager.listeners) {
                            listener.onProgress(failedRequestId, routeType, errorCode);
                            Log.e("AMapLinkManager", "onCalcRouteFailure: " + errorCode);
                        }
                        failedInfo.routePlanType = routeType;
                        // The error code is appended to a fixed prefix. For example, errorCode 3
                        // gives "算路失败信息: 3".
                        failedInfo.calcFailedInfo = "算路失败信息: " + errorCode;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        failedInfo = null;
                    }
                }
                data2pb = converter.calcFailedToPb(failedInfo, requestId);
                break;
            case 9:
                AMapNaviWayPointInfo parseWayPointInfo = null;
                if (data != null && !data.isEmpty()) {
                    parseWayPointInfo = new AMapNaviWayPointInfo();
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.has("viaIndex")) {
                            parseWayPointInfo.wayPointIndex = jsonObject.getInt("viaIndex");
                        }
                        if (jsonObject.has("viaId")) {
                            parseWayPointInfo.wayPointId = jsonObject.getInt("viaId");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        parseWayPointInfo = null;
                    }
                }
                data2pb = converter.wayPointInfoToPb(parseWayPointInfo, requestId);
                break;
            case 10:
                AMapNaviShowRearApprVehicle naviShowRearAPPRVehicle = null;
                if (data != null && !data.isEmpty()) {
                    naviShowRearAPPRVehicle = new AMapNaviShowRearApprVehicle();
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.has("vehicleType")) {
                            naviShowRearAPPRVehicle.vehicleType = jsonObject.getInt("vehicleType");
                        }
                        if (jsonObject.has("actionId")) {
                            naviShowRearAPPRVehicle.actionId = jsonObject.getString("actionId");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        naviShowRearAPPRVehicle = null;
                    }
                }
                // Unlike most types, a missing or invalid payload sends an empty array rather than
                // passing null to the converter.
                if (naviShowRearAPPRVehicle == null) {
                    data2pb = new byte[0];
                } else {
                    AMapDataConvertManager convertManager = converter.convertManager;
                    data2pb = convertManager != null
                            ? convertManager.convertNaviShowRearApprVehicle2PB(naviShowRearAPPRVehicle, requestId)
                            : new byte[0];
                }
                break;
            case 11: {
                AMapDataConvertManager convertManager = converter.convertManager;
                data2pb = convertManager != null ? convertManager.convertHideRearApprVehicleData2PB(requestId) : new byte[0];
                break;
            }
            case 12:
                AMapNaviTrafficSignalInfo signalLightData = null;
                if (data != null && !data.isEmpty()) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.has("commonInfos")) {
                            JSONArray commonInfosArray = jsonObject.getJSONArray("commonInfos");
                            for (int i = 0; i < commonInfosArray.length(); i++) {
                                JSONObject commonInfoObj = commonInfosArray.getJSONObject(i);
                                if (commonInfoObj.has("statusInfos")) {
                                    JSONArray statusInfosArray = commonInfoObj.getJSONArray("statusInfos");
                                    for (int j = 0; j < statusInfosArray.length(); j++) {
                                        JSONObject statusInfoObj = statusInfosArray.getJSONObject(j);
                                        int status = statusInfoObj.optInt("status", -1);
                                        // Within one commonInfo, only the first status entry with
                                        // status 2 or 3 and showType 2 is used; the break leaves
                                        // the inner loop only. A later commonInfo that also
                                        // matches overwrites status and remainTime, so the last
                                        // match wins. For example, matches with remainTime 30 and
                                        // then 12 send 12.
                                        if (status == 2 || status == 3) {
                                            int showType = statusInfoObj.optInt("showType", -1);
                                            if (showType == 2) {
                                                if (signalLightData == null) {
                                                    signalLightData = new AMapNaviTrafficSignalInfo();
                                                }
                                                signalLightData.status = status;
                                                // A missing remainTime becomes 0.
                                                long remainTime = statusInfoObj.optLong("remainTime", 0);
                                                signalLightData.remainTime = remainTime;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        signalLightData = null;
                    }
                }
                // An empty array is sent when no qualifying light was found or parsing failed.
                if (signalLightData == null) {
                    data2pb = new byte[0];
                } else {
                    AMapDataConvertManager convertManager = converter.convertManager;
                    data2pb = convertManager != null
                            ? convertManager.convertTrafficSignalInfo2PB(signalLightData, requestId)
                            : new byte[0];
                }
                break;
            case 13: {
                AMapDataConvertManager convertManager = converter.convertManager;
                data2pb = convertManager != null ? convertManager.convertHideTrafficSignalData2PB(requestId) : new byte[0];
                break;
            }
            case 18:
                AMapNaviTrackingModeInfo parseInfo = null;
                if (data != null && !data.isEmpty()) {
                    parseInfo = new AMapNaviTrackingModeInfo();
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.has("modeType")) {
                            // modeType 2 maps to tracking mode 0, and any other value maps to 1.
                            parseInfo.trackingMode = jsonObject.getInt("modeType") == 2 ? 0 : 1;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        parseInfo = null;
                    }
                }
                data2pb = converter.trackingModeInfoToPb(parseInfo, requestId);
                break;
            case 15: {
                AMapDataConvertManager convertManager = converter.convertManager;
                data2pb = convertManager != null ? convertManager.convertHideLaneData2PB(requestId) : new byte[0];
                break;
            }
            case 8:
                AMapNaviSoundInfo naviSoundInfo = null;
                if (data != null && !data.isEmpty()) {
                    naviSoundInfo = new AMapNaviSoundInfo();
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // ringType is stored as the sound type and text as the sound content.
                        if (jsonObject.has("ringType")) {
                            naviSoundInfo.soundType = jsonObject.getInt("ringType");
                        }
                        if (jsonObject.has("text")) {
                            naviSoundInfo.soundContent = jsonObject.getString("text");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        naviSoundInfo = null;
                    }
                }
                data2pb = converter.soundInfoToPb(naviSoundInfo, requestId);
                break;
            case 0:
                // Type 0 only logs here, and null bytes are still dispatched below.
                Log.e("AMapInteractiveDataManager", "handleAMapInteractiveData dataType = null ");
                break;
            default:
                break;
        }
        context.getLoggerManager().logD("AMapInteractiveDataManager", "handleAMapInteractiveData final =====> dataType " + index + " data " + Arrays.toString(data2pb));
        LinkManagerCallback callback = (LinkManagerCallback) eventHandler;
        // A null payload is logged but still forwarded to every listener.
        if (data2pb == null) {
            callback.linkManager.amapContext.getLoggerManager().logE("AMapLinkManager", "onDataReceived: data is null");
        }
        // Listeners get the possibly rewritten index, so a type 20 message can arrive as type 2.
        for (AmapLinkListener listener : callback.linkManager.listeners) {
            listener.onBinaryData(index, data2pb);
        }
    }
}

/*
 * Converts search and navigation JSON into map SDK objects: POI lists into PoiItem values, per-POI
 * extras into AgentPoiItemExtension entries keyed by POI id, route strings into AMapNaviRoute
 * trees, and POI lists into a slimmed JSON array string. The entry points first test the payload
 * shape, either district data under data.meta.actionDispatchData.district or a standard list under
 * data.modules.listResult, then walk the matching path and hand each element to a per-item parser.
 * Route parsing descends route, segment, link and point, and each level re-serialises its element
 * to a string for the next parser. Nearly every step logs and swallows its own errors, so callers
 * get empty, partial or null results instead of exceptions. All logging goes through the shared
 * static logger.
 */
package app.navi.interactive;

import android.text.TextUtils;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemExtension;
import com.amap.api.services.poisearch.SubPoiItem;
import com.amap.apis.utils.core.threads.BasicThreadFactory;
import com.amap.apis.utils.core.threads.ThreadPool;
import com.amap.data.model.AMapNaviLink;
import com.amap.data.model.AMapNaviPoint;
import com.amap.data.model.AMapNaviPointBounds;
import com.amap.data.model.AMapNaviRoute;
import com.amap.data.model.AMapNaviRouteWayPointInfo;
import com.amap.data.model.AMapNaviSegment;
import com.amap.data.model.AMapPoiInfo;
import com.amap.llm.agent.api.AgentPoiItemExtension;
import com.amap.llm.agent.api.LoggerManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * POI 数据转换类，负责将 JSON 数据转换为 PoiItem 对象
 */
public class PoiDataConverter {
    /**
     * Shared by every static method here. It has no initializer in this class, so it must be
     * assigned before any method that logs is called; otherwise the call ends in a
     * NullPointerException, even from inside the catch blocks.
     */
    public static LoggerManager logger;

    /**
     * 从JSON对象中提取POI信息
     * 支持高德地图不同类型的返回数据
     *
     * @param argumentsObj 参数JSON对象
     * @return List<PoiItem> POI列表
     */
    public static List<PoiItem> parsePois(JSONObject argumentsObj) {
        // Returned only when neither shape matches or an exception escapes. Both successful
        // branches return their own lists, so the info log below is reached only on those fallback
        // paths.
        List<PoiItem> poiList = new ArrayList<>();
        try {
            // 检查是否包含district字段 - 行政区域POI数据
            boolean hasDistrict = false;
            try {
                // Each level is checked with has before it is read. A level that exists but is not
                // an object makes getJSONObject throw, and the catch below turns that into false.
                hasDistrict = argumentsObj.has("data") &&
                        argumentsObj.getJSONObject("data").has("meta") &&
                        argumentsObj.getJSONObject("data").getJSONObject("meta").has("actionDispatchData") &&
                        argumentsObj.getJSONObject("data").getJSONObject("meta").getJSONObject("actionDispatchData").has("district");
            } catch (JSONException e) {
                // 不是 district 结构
                hasDistrict = false;
            }

            // District data is tested first, so a payload holding both a district block and a
            // standard listResult is parsed as district POIs only.
            if (hasDistrict) {
                return parseDistrictPois(argumentsObj);
            }
            if (isStandardPoiList(argumentsObj)) {
                return parseStandardPois(argumentsObj);
            }
            logger.logW("PoiDataConverter", "Unknown JSON structure for POI data");
        } catch (Exception e) {
            logger.logE("PoiDataConverter", "Error extracting POIs from JSON: " + e.getMessage(), e);
            e.printStackTrace();
        }
        logger.logI("PoiDataConverter", "extractPoisFromJson poiList ==> " + poiList.toString());
        return poiList;
    }

    /**
     * 从JSON对象中提取POIExtension Map信息
     * 支持高德地图不同类型的返回数据
     *
     * @param argumentsObj 参数JSON对象
     * @return Map<String, AgentPoiItemExtension> POIExtension Map，以POI ID为键
     */
    public static Map<String, AgentPoiItemExtension> parsePoiExtensionMap(JSONObject argumentsObj) {
        Map<String, AgentPoiItemExtension> extensionMap = new HashMap<>();
        try {
            // Only the standard listResult shape is handled here. A district payload gets a
            // warning and an empty map.
            if (isStandardPoiList(argumentsObj)) {
                return parseStandardExtensionMap(argumentsObj);
            } else {
                logger.logW("PoiDataConverter", "Unknown JSON structure for POI data");
            }
        } catch (Exception e) {
            logger.logE("PoiDataConverter", "Error extracting POIExtension Map from JSON: " + e.getMessage(), e);
        }
        logger.logI("PoiDataConverter", "extractPoiExtensionMapFromJson poi extension map ==> " + extensionMap);
        return extensionMap;
    }

    /**
     * Parse navi route JSON string to AMapNaviRoute object
     *
     * @param routeJsonString Navi route JSON string
     * @return AMapNaviRoute object, or null if parsing fails
     */
    public static AMapNaviRoute parseNaviRoute(String routeJsonString) {
        // Null or empty input gives null without building a route. Any JSON error later also gives
        // null, so callers can't tell the two cases apart.
        if (routeJsonString == null || routeJsonString.isEmpty()) {
            return null;
        }

        // Every block below is optional. An absent key leaves that property as the freshly
        // constructed AMapNaviRoute has it.
        AMapNaviRoute naviRoute = new AMapNaviRoute();

        try {
            JSONObject routeObject = new JSONObject(routeJsonString);

            // Basic properties
            if (routeObject.has("routeLength")) {
                // getInt throws if the value can't be read as an int, and the outer catch turns
                // that into a null route.
                naviRoute.setAllLength(routeObject.getInt("routeLength"));
            }

            if (routeObject.has("routeTime")) {
                naviRoute.setAllTime(routeObject.getInt("routeTime"));
            }

            if (routeObject.has("routeTrafficLightCnt")) {
                naviRoute.setTrafficLightCount(routeObject.getInt("routeTrafficLightCnt"));
            }

            // Start point and end point
            if (routeObject.has("routeStartPoint")) {
                // A start point without a "coor" object throws here and the whole route becomes
                // null. The name and poiID fall back to empty strings through optString.
                JSONObject startPointObj = routeObject.getJSONObject("routeStartPoint");
                String startName = startPointObj.optString("name");
                String startPoiId = startPointObj.optString("poiID");

                JSONObject coordObj = startPointObj.getJSONObject("coor");
                AMapNaviPoint startPoint = parseNaviPoint(coordObj);
                // parseNaviPoint returns null only on its own JSON failure, and that makes the
                // route null rather than leaving it without a start.
                if (startPoint == null) {
                    return null;
                }
                naviRoute.setStartPoint(startPoint);

                // Set both NaviPoint and AMapPoiInfo for start point
                AMapPoiInfo startPoiInfo = new AMapPoiInfo(
                        startName,
                        startPoiId,
                        startPoint.getLatitude(),
                        startPoint.getLongitude()
                );
                // The POI info reuses the parsed point's latitude and longitude, so both start
                // representations carry the same coordinates.
                naviRoute.setStartPoiInfo(startPoiInfo);
            }

            if (routeObject.has("routeEndPoint")) {
                // Mirrors the start-point block: a missing "coor" or a failed point parse turns
                // the whole route into null.
                JSONObject endPointObj = routeObject.getJSONObject("routeEndPoint");
                String endName = endPointObj.optString("name");
                String endPoiId = endPointObj.optString("poiID");

                JSONObject coordObj = endPointObj.getJSONObject("coor");
                AMapNaviPoint endPoint = parseNaviPoint(coordObj);
                if (endPoint == null) {
                    return null;
                }
                naviRoute.setEndPoint(endPoint);

                // Set both NaviPoint and AMapPoiInfo for end point
                AMapPoiInfo endPoiInfo = new AMapPoiInfo(
                        endName,
                        endPoiId,
                        endPoint.getLatitude(),
                        endPoint.getLongitude()
                );
                naviRoute.setEndPoiInfo(endPoiInfo);
            }

            // Segment info
            if (routeObject.has("segmentInfo")) {
                JSONArray segmentArray = routeObject.getJSONArray("segmentInfo");
                // The step count is the raw array length, set before any element is parsed.
                naviRoute.setStepsCount(segmentArray.length());

                List<AMapNaviSegment> segmentList = new ArrayList<>();
                for (int i = 0; i < segmentArray.length(); i++) {
                    JSONObject segmentObj = segmentArray.getJSONObject(i);
                    // Each element is serialised and handed to parseNaviSegment as a string, which
                    // parses it again. A segment that fails to parse is stored as null in the
                    // list.
                    String segmentStr = segmentObj.toString();
                    AMapNaviSegment segment = parseNaviSegment(segmentStr);
                    segmentList.add(segment);
                }
                naviRoute.setSteps(segmentList.toArray(new AMapNaviSegment[0]));

                // Calculate center point and bounds
                double minLat = Double.MAX_VALUE;
                double maxLat = Double.MIN_VALUE;
                double minLng = Double.MAX_VALUE;
                double maxLng = Double.MIN_VALUE;

                // The box spans every coordinate of every link in every segment, not only the
                // start and end points. Segments without links are skipped, and so are links that
                // parseNaviLink rejected and stored as null.
                for (AMapNaviSegment segment : segmentList) {
                    AMapNaviLink[] links = segment.getLinks();
                    if (links == null) {
                        continue;
                    }
                    for (AMapNaviLink link : links) {
                        if (link == null) {
                            continue;
                        }
                        AMapNaviPoint[] points = link.getCoords();
                        for (AMapNaviPoint point : points) {
                            double lat = point.getLatitude();
                            double lng = point.getLongitude();

                            minLat = Math.min(minLat, lat);
                            maxLat = Math.max(maxLat, lat);
                            minLng = Math.min(minLng, lng);
                            maxLng = Math.max(maxLng, lng);
                        }
                    }
                }

                // Set center point (midpoint of the route)
                AMapNaviPoint centerPoint = new AMapNaviPoint();
                // Worked example: link points (39.9, 116.3) and (40.0, 116.5) give minLat 39.9,
                // maxLat 40.0, minLng 116.3 and maxLng 116.5. The centre is then (39.95, 116.4),
                // the middle of the bounding box rather than of the route's length.
                centerPoint.setLatitude((maxLat + minLat) / 2);
                centerPoint.setLongitude((maxLng + minLng) / 2);
                naviRoute.setRouteCenterPoint(centerPoint);

                // Set bounds
                AMapNaviPointBounds bounds = new AMapNaviPointBounds();
                // South-west takes the two minima and north-east the two maxima; with the example
                // above these are (39.9, 116.3) and (40.0, 116.5).
                AMapNaviPoint southWest = new AMapNaviPoint();
                southWest.setLatitude(minLat);
                southWest.setLongitude(minLng);
                bounds.southWest = southWest;

                AMapNaviPoint northEast = new AMapNaviPoint();
                northEast.setLatitude(maxLat);
                northEast.setLongitude(maxLng);
                bounds.northEast = northEast;

                naviRoute.setRouteBounds(bounds);
            }

            // Waypoints
            if (routeObject.has("wayPointsInfo")) {
                // Waypoints keep their array order, and an element that fails parseWayPointInfo
                // stays in the array as null.
                JSONArray waypointsArray = routeObject.getJSONArray("wayPointsInfo");
                List<AMapNaviRouteWayPointInfo> waypoints = new ArrayList<>();

                for (int i = 0; i < waypointsArray.length(); i++) {
                    JSONObject waypointObj = waypointsArray.getJSONObject(i);
                    // As with segments, each element is round-tripped through a string before it
                    // is parsed.
                    AMapNaviRouteWayPointInfo waypoint = parseWayPointInfo(waypointObj.toString());
                    waypoints.add(waypoint);
                }

                naviRoute.setWayPoint(waypoints.toArray(new AMapNaviRouteWayPointInfo[0]));
            }

        } catch (JSONException e) {
            // Any JSONException anywhere in the tree discards the partly built route, including
            // one from a non-object element in segmentInfo or wayPointsInfo.
            e.printStackTrace();
            return null;
        }
        return naviRoute;
    }

    /**
     * Parse waypoint info JSON string to AMapNaviRouteWayPointInfo object
     *
     * @param wayPointJsonString Waypoint info JSON string
     * @return AMapNaviRouteWayPointInfo object, or null if parsing fails
     */
    public static AMapNaviRouteWayPointInfo parseWayPointInfo(String wayPointJsonString) {
        if (wayPointJsonString == null || wayPointJsonString.isEmpty()) {
            return null;
        }

        AMapNaviRouteWayPointInfo waypoint = new AMapNaviRouteWayPointInfo();

        try {
            JSONObject waypointObj = new JSONObject(wayPointJsonString);

            if (waypointObj.has("show")) {
                // "show" is read as an x/y coordinate object. If that parse fails, the point is
                // set to null while the waypoint itself is still returned.
                waypoint.setPoint(parseNaviPoint(waypointObj.getJSONObject("show")));
            }

            if (waypointObj.has("poiId")) {
                // The poiId value is passed to setMid unchanged.
                waypoint.setMid(waypointObj.getString("poiId"));
            }

            if (waypointObj.has("segmentIdx")) {
                // A segmentIdx value that getInt can't read makes the whole waypoint null.
                waypoint.setSegmentIndexInRoute(waypointObj.getInt("segmentIdx"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return waypoint;
    }

    /**
     * Parse segment JSON string to AMapNaviSegment object
     *
     * @param segmentJsonString Segment JSON string, typically the segmentInfo
     *                          element from the navi route
     * @return AMapNaviSegment object, or null if parsing fails
     */
    public static AMapNaviSegment parseNaviSegment(String segmentJsonString) {
        if (segmentJsonString == null || segmentJsonString.isEmpty()) {
            return null;
        }

        AMapNaviSegment segment = new AMapNaviSegment();

        try {
            JSONObject segmentObj = new JSONObject(segmentJsonString);
            // optInt turns a missing or unreadable length into 0 instead of failing the segment.
            segment.setLength(segmentObj.optInt("length"));

            // Without "linkInfo" the segment gets no links, and parseNaviRoute's bounds loop skips
            // it.
            if (segmentObj.has("linkInfo")) {
                JSONArray linkArray = segmentObj.getJSONArray("linkInfo");
                List<AMapNaviLink> linkList = new ArrayList<>();

                for (int i = 0; i < linkArray.length(); i++) {
                    JSONObject linkObj = linkArray.getJSONObject(i);
                    String linkStr = linkObj.toString();
                    // A link with mismatched coordinate arrays comes back as null and is still
                    // kept in the array.
                    AMapNaviLink link = parseNaviLink(linkStr);
                    linkList.add(link);
                }

                segment.setLinks(linkList.toArray(new AMapNaviLink[0]));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return segment;
    }

    /**
     * Parse link JSON string to AMapNaviLink object
     *
     * @param linkJsonString Link JSON string
     * @return AMapNaviLink object, or null if parsing fails
     */
    public static AMapNaviLink parseNaviLink(String linkJsonString) {
        if (linkJsonString == null || linkJsonString.isEmpty()) {
            return null;
        }

        AMapNaviLink link = new AMapNaviLink();

        try {
            JSONObject linkObj = new JSONObject(linkJsonString);

            // Extract coordinate arrays
            JSONArray lonArray = linkObj.getJSONArray("lon");
            // Both arrays are required; a missing one throws, and the link becomes null.
            JSONArray latArray = linkObj.getJSONArray("lat");

            // The arrays are parallel, with element i of each forming one point, so unequal
            // lengths can't be paired and the link is rejected.
            if (lonArray.length() != latArray.length()) {
                return null;
            }

            List<AMapNaviPoint> pointsList = new ArrayList<>();

            for (int i = 0; i < lonArray.length(); i++) {
                AMapNaviPoint point = new AMapNaviPoint();
                // Example: lon [116.1, 116.2] and lat [39.9, 39.95] give the points (39.9, 116.1)
                // and (39.95, 116.2).
                point.setLatitude(latArray.getDouble(i));
                point.setLongitude(lonArray.getDouble(i));
                pointsList.add(point);
            }

            link.setCoords(pointsList.toArray(new AMapNaviPoint[0]));

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return link;
    }

    /**
     * Parse coordinate JSON object (x = longitude, y = latitude) to AMapNaviPoint
     *
     * @param coordObj Coordinate JSON object
     * @return AMapNaviPoint object, or null if the input is null or parsing fails
     */
    public static AMapNaviPoint parseNaviPoint(JSONObject coordObj) {
        // The callers in this class pass objects from getJSONObject, which throws rather than
        // returning null, so this guard matters only for other callers.
        if (coordObj == null) {
            return null;
        }

        AMapNaviPoint point = new AMapNaviPoint();

        try {
            // "x" is the longitude and "y" the latitude. Either may be absent, and this method
            // then leaves that coordinate untouched.
            if (coordObj.has("x")) {
                point.setLongitude(coordObj.getDouble("x"));
            }

            if (coordObj.has("y")) {
                point.setLatitude(coordObj.getDouble("y"));
            }
            return point;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static ThreadPool createThreadPool(String poiconversion) {
        // The given string goes into a BasicThreadFactory builder chain, and ThreadPool is built
        // from the result; no other state of this class is used.
        return ThreadPool.j(new BasicThreadFactory.Builder()
                .o(poiconversion)
                .c());
    }

    /**
     * 从顶层 JSON 与 poi 对象构造 AgentPoiItemExtension
     */
    public static AgentPoiItemExtension parseExtension(
            JSONObject topLevelData,
            JSONObject poiData
    ) {
        try {
            // Fields come from two objects. The opentime and item_type come from the inner poi
            // object, with item_type defaulting to "poi". The recommendation, image, rank and
            // basic info come from the enclosing list-entry data object.
            AgentPoiItemExtension poiExtension = new AgentPoiItemExtension();
            poiExtension.setOpenTime(poiData.optString("opentime", ""));
            poiExtension.setItemType(poiData.optString("item_type", "poi"));

            // 1) RecommendInfo
            AgentPoiItemExtension.RecommendInfo recommendInfo = new AgentPoiItemExtension.RecommendInfo();
            // A recommend_info value that is not an object is logged and leaves the text unset,
            // while the rest of the extension is still built.
            try {
                if (topLevelData.has("recommend_info")) {
                    JSONObject recommendInfoObj = topLevelData.getJSONObject("recommend_info");
                    recommendInfo.setText(recommendInfoObj.optString("text", ""));
                }
            } catch (JSONException e) {
                logger.logE("PoiDataConverter", "Error creating RecommendInfo: " + e.getMessage(), e);
            }
            // The RecommendInfo is attached even when recommend_info is absent. The same holds for
            // the other three parts, since each sub-parser returns a fresh object rather than
            // null.
            poiExtension.setRecommendInfo(recommendInfo);

            // 2) ImgInfo
            poiExtension.setImgInfo(parseImgInfo(topLevelData));

            // 3) RankInfo
            poiExtension.setRankInfo(parseRankInfo(topLevelData));

            // 4) BasicInfo
            poiExtension.setBasicInfo(parseBasicInfo(topLevelData));

            return poiExtension;
        } catch (Exception e) {
            logger.logE("PoiDataConverter", "Error creating AgentPoiItemExtension: " + e.getMessage(), e);
        }
        // Null only when something outside the inner handlers throws. parseStandardExtensionMap
        // leaves such POIs out of its map.
        return null;
    }

    /**
     * 判断是否为标准 POI 列表结构：data.modules.listResult
     */
    public static boolean isStandardPoiList(JSONObject data) {
        try {
            // Only the presence of listResult is checked here; each consumer tests its inner
            // data.list again.
            return data.has("data") &&
                    data.getJSONObject("data").has("modules") &&
                    data.getJSONObject("data").getJSONObject("modules").has("listResult");
        } catch (JSONException e) {
            // A "data" or "modules" value that is not an object counts as not standard.
            return false;
        }
    }

    /**
     * 解析标准 POI 数据
     */
    public static List<PoiItem> parseStandardPois(JSONObject data) {
        List<PoiItem> poiList = new ArrayList<>();
        try {
            // Callers are expected to have checked isStandardPoiList. Without that check, a
            // missing level throws and an empty list is returned.
            JSONObject modules = data.getJSONObject("data").getJSONObject("modules");
            JSONObject listResult = modules.getJSONObject("listResult");

            if (listResult.has("data") && listResult.getJSONObject("data").has("list")) {
                JSONArray poiArray = listResult.getJSONObject("data").getJSONArray("list");

                // Entries without data.poi are skipped silently. An entry whose "data" is not an
                // object throws, which ends the loop and returns only the POIs gathered before it.
                for (int n = 0; n < poiArray.length(); n++) {
                    JSONObject poiObj = poiArray.getJSONObject(n);
                    if (poiObj.has("data") && poiObj.getJSONObject("data").has("poi")) {
                        JSONObject poiData = poiObj.getJSONObject("data");
                        JSONObject innerPoiJson = poiData.getJSONObject("poi");

                        // parseStandardPoi gets the inner poi object for its own fields and the
                        // entry's data object for the basic_info and landmark lookups. It returns
                        // null when coordinates fail to parse or item creation throws.
                        PoiItem poiItem = parseStandardPoi(innerPoiJson, poiData);
                        if (poiItem != null) {
                            poiList.add(poiItem);
                            logger.logD("PoiDataConverter", "Added POI: " + poiItem.getTitle() + ", ID: " + poiItem.getPoiId());
                        }
                    }
                }
            }
        } catch (JSONException e) {
            logger.logE("PoiDataConverter", "Error extracting standard POIs: " + e.getMessage(), e);
        }
        return poiList;
    }

    /**
     * 解析标准 POIExtension Map
     */
    public static Map<String, AgentPoiItemExtension> parseStandardExtensionMap(JSONObject data) {
        Map<String, AgentPoiItemExtension> extensionMap = new HashMap<>();
        try {
            // Walks the same data.list entries as parseStandardPois but keys them on id instead of
            // needing coordinates. An entry with bad coordinates therefore still gets an
            // extension, while one without an id does not.
            JSONObject listResult = data.getJSONObject("data").getJSONObject("modules").getJSONObject("listResult");

            if (listResult.has("data") && listResult.getJSONObject("data").has("list")) {
                JSONArray poiArray = listResult.getJSONObject("data").getJSONArray("list");

                for (int n = 0; n < poiArray.length(); n++) {
                    JSONObject poiObj = poiArray.getJSONObject(n);
                    if (poiObj.has("data") && poiObj.getJSONObject("data").has("poi")) {
                        JSONObject poiData = poiObj.getJSONObject("data");
                        JSONObject innerPoiJson = poiData.getJSONObject("poi");

                        String poiId = innerPoiJson.optString("id", "");
                        // POIs without an id can't be keyed and are skipped. A repeated id
                        // replaces the earlier entry, because HashMap.put keeps the last value.
                        if (!TextUtils.isEmpty(poiId)) {
                            // Mind the argument order: the entry's data object is the top-level
                            // source and the inner poi object the item source.
                            AgentPoiItemExtension poiExtension = parseExtension(poiData, innerPoiJson);
                            if (poiExtension != null) {
                                extensionMap.put(poiId, poiExtension);
                                logger.logD("PoiDataConverter", "Added POI Extension: " + poiId);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            logger.logE("PoiDataConverter", "Error extracting standard POIExtensions: " + e.getMessage(), e);
        }
        return extensionMap;
    }

    /**
     * 从 districtPoi 里解析出 PoiItem 对象
     */
    public static PoiItem parseDistrictPoi(JSONObject districtPoiJson) {
        try {
            // Every field is optional; missing ones become empty strings and the POI is still
            // built.
            String name = districtPoiJson.optString("name", "");
            String adcode = districtPoiJson.optString("adcode", "");
            String poiid = districtPoiJson.optString("poiid", "");

            double lat = 0.0;
            double lon = 0.0;

            try {
                // Missing keys default to "0". The coordinates are parsed in order, so with
                // latitude "abc" both stay 0.0, while a valid latitude with a bad longitude keeps
                // the latitude and leaves the longitude at 0.0. In both cases the POI is still
                // returned.
                String latStr = districtPoiJson.optString("latitude", "0");
                String lonStr = districtPoiJson.optString("longitude", "0");

                lat = Double.parseDouble(latStr);
                lon = Double.parseDouble(lonStr);
            } catch (NumberFormatException e) {
                logger.logE("PoiDataConverter", "Error parsing lat/lon: " + e.getMessage(), e);
            }

            // 设置POI位置
            LatLonPoint poiPoint = new LatLonPoint(lat, lon);

            // 创建新的PoiItem对象
            PoiItem item = new PoiItem(poiid, poiPoint, name, "");
            // Apart from the id, name and position, only the adcode is copied onto the item.
            item.setAdCode(adcode);
            return item;
        } catch (Exception e) {
            logger.logE("PoiDataConverter", "Error creating POI from district JSON: " + e.getMessage(), e);
            return null;
        }
    }

    /**
     * 从标准格式JSON中解析 PoiItem
     *
     * @param poiObject poi object
     * @param topLevelData data object
     * @return PoiItem
     */
    public static PoiItem parseStandardPoi(JSONObject poiObject, JSONObject topLevelData) {
        try {
            // 基本信息提取
            String id = poiObject.optString("id", "");
            String name = poiObject.optString("name", "");
            String address = poiObject.optString("address", "");
            String typeDesc = poiObject.optString("t_tag", "");
            String typeCode = poiObject.optString("typecode", "");
            String cityCode = poiObject.optString("citycode", "");
            String adCode = poiObject.optString("adcode", "");

            // 坐标提取
            LatLonPoint poiPoint = parseLatLon(poiObject);
            // A POI whose latitude or longitude string doesn't parse is dropped. Absent
            // coordinates default to "0" and give a POI at (0, 0) instead.
            if (poiPoint == null) return null;

            // 创建 PoiItem
            PoiItem item = new PoiItem(id, poiPoint, name, address);
            item.setTypeDes(typeDesc);
            item.setTypeCode(typeCode);
            item.setCityCode(cityCode);
            item.setAdCode(adCode);
            // The address string is used both as the snippet and as the area name.
            item.setAdName(address);

            // 距离处理
            int distance = parseDistance(poiObject);
            // The distance falls back to 0 when it is absent or not an integer string, for example
            // "12.5".
            item.setDistance(distance);

            // 可选属性
            applyOptionalAttributes(item, poiObject, topLevelData);

            // 提取入口点信息
            try {
                // The first entrance becomes the main entrance, and all entrances, the first
                // included, become sub-POIs. Entrance failures are logged without losing the item.
                if (poiObject.has("entrances")) {
                    JSONArray entrances = poiObject.optJSONArray("entrances");
                    if (entrances != null && entrances.length() > 0) {
                        // 设置主入口点
                        JSONObject firstEntrance = entrances.getJSONObject(0);
                        applyMainEntrance(item, firstEntrance);

                        // 处理子入口点
                        applySubEntrances(item, entrances);
                    }
                }
            } catch (Exception e) {
                logger.logE("PoiDataConverter", "Error processing entrance points: " + e.getMessage(), e);
            }
            return item;
        } catch (Exception e) {
            logger.logE("PoiDataConverter", "Error creating POI from standard JSON: " + e.getMessage(), e);
            return null;
        }
    }

    public static void applyMainEntrance(PoiItem item, JSONObject mainEntrance) {
        try {
            String latStr = mainEntrance.optString("latitude", "");
            String lonStr = mainEntrance.optString("longitude", "");

            // Both latitude and longitude must be non-empty strings. If either is empty or fails
            // to parse, the item's entrance stays unset.
            if (!TextUtils.isEmpty(latStr) && !TextUtils.isEmpty(lonStr)) {
                try {
                    double lat = Double.parseDouble(latStr);
                    double lon = Double.parseDouble(lonStr);
                    LatLonPoint entrancePoint = new LatLonPoint(lat, lon);
                    item.setEnter(entrancePoint);
                } catch (NumberFormatException e) {
                    logger.logE("PoiDataConverter", "Error parsing entrance lat/lon: " + e.getMessage(), e);
                }
            }
        } catch (Exception e) {
            logger.logE("PoiDataConverter", "Error setting main entrance: " + e.getMessage(), e);
        }
    }

    public static void applySubEntrances(PoiItem item, JSONArray entrances) {
        try {
            ArrayList<SubPoiItem> subEntranceList = new ArrayList<>();
            // The loop starts at index 0, so the main entrance is also listed as a sub-POI.
            for (int j = 0; j < entrances.length(); j++) {
                // getJSONObject throws for a non-object element. That ends the method in the outer
                // catch before any sub-POIs are set, so one bad element discards the valid ones
                // too.
                JSONObject entrance = entrances.getJSONObject(j);
                if (entrance != null) {
                    String latStr = entrance.optString("latitude", "");
                    String lonStr = entrance.optString("longitude", "");

                    if (!TextUtils.isEmpty(latStr) && !TextUtils.isEmpty(lonStr)) {
                        try {
                            double lat = Double.parseDouble(latStr);
                            double lon = Double.parseDouble(lonStr);
                            LatLonPoint subPoint = new LatLonPoint(lat, lon);

                            // 创建SubPoiItem并添加到列表
                            SubPoiItem subPoiItem = new SubPoiItem("", subPoint, "", "");
                            subEntranceList.add(subPoiItem);
                        } catch (NumberFormatException e) {
                            logger.logE("PoiDataConverter", "Error parsing sub entrance lat/lon: " + e.getMessage(), e);
                        }
                    }
                }
            }

            // 设置POI的子入口点列表
            if (!subEntranceList.isEmpty()) {
                item.setSubPois(subEntranceList);
            }
        } catch (Exception e) {
            logger.logE("PoiDataConverter", "Error setting sub entrances: " + e.getMessage(), e);
        }
    }

    public static LatLonPoint parseLatLon(JSONObject json) {
        try {
            // An absent key defaults to "0", which gives 0 on that axis. A value that exists but
            // doesn't parse makes the whole result null, and parseStandardPoi then drops the POI.
            String latstr = json.optString("latitude", "0");
            String lotstr = json.optString("longitude", "0");
            double lat = 0;
            double lon = 0;
            try {
                lat = Double.parseDouble(latstr);
                lon = Double.parseDouble(lotstr);
            } catch (NumberFormatException e) {
                logger.logE("PoiDataConverter", "Error parsing lat/lon: " + e.getMessage(), e);
                return null;
            }
            return new LatLonPoint(lat, lon);
        } catch (Exception e) {
            logger.logE("PoiDataConverter", "Error parsing LatLonPoint: " + e.getMessage(), e);
        }
        // Reached only if something other than a NumberFormatException is thrown above.
        return null;
    }

    /**
     * 构造基础信息：basic_info
     */
    public static AgentPoiItemExtension.BasicInfo parseBasicInfo(JSONObject topLevelData) {
        AgentPoiItemExtension.BasicInfo basicInfo = new AgentPoiItemExtension.BasicInfo();

        try {
            // Without basic_info, every field keeps the value it had when the object was
            // constructed, and the object is still returned.
            if (topLevelData.has("basic_info")) {
                JSONObject basicInfoObj = topLevelData.getJSONObject("basic_info");

                // 热门推荐
                if (basicInfoObj.has("hot_info_recommend")) {
                    // Several values here throw: a hot_info_recommend or open_tags value that is
                    // not an array, or an open_tags element that is not an object. Each leaves all
                    // later fields in this block unset, though the partly filled object is still
                    // returned.
                    JSONArray hotInfoArray = basicInfoObj.getJSONArray("hot_info_recommend");
                    ArrayList<String> hotInfoList = new ArrayList<>();

                    for (int i = 0; i < hotInfoArray.length(); i++) {
                        hotInfoList.add(hotInfoArray.getString(i));
                    }

                    basicInfo.setHotInfoRecommend(hotInfoList);
                }

                // 营业时间标签
                if (basicInfoObj.has("open_tags")) {
                    JSONArray openTagsArray = basicInfoObj.getJSONArray("open_tags");
                    ArrayList<AgentPoiItemExtension.BasicInfo.OpenTag> openTags = new ArrayList<>();

                    for (int i = 0; i < openTagsArray.length(); i++) {
                        JSONObject tagObj = openTagsArray.getJSONObject(i);
                        AgentPoiItemExtension.BasicInfo.OpenTag openTag = new AgentPoiItemExtension.BasicInfo.OpenTag();
                        // Only the tag text of each entry is kept; a missing tag becomes an empty
                        // string.
                        openTag.setTag(tagObj.optString("tag", ""));
                        openTags.add(openTag);
                    }

                    basicInfo.setOpenTags(openTags);
                }

                // 评分标签
                basicInfo.setScoreTag(basicInfoObj.optString("score_tag", ""));

                // 评分
                String scoreStr = basicInfoObj.optString("score", "");
                // "4.5" becomes 4.5. A non-numeric score is logged and stays unset, while the
                // price and product info are still read.
                if (!TextUtils.isEmpty(scoreStr)) {
                    try {
                        double score = Double.parseDouble(scoreStr);
                        basicInfo.setScore(score);
                    } catch (NumberFormatException e) {
                        logger.logE("PoiDataConverter", "Error parsing score: " + e.getMessage(), e);
                    }
                }

                // 价格
                basicInfo.setPrice(basicInfoObj.optString("price", ""));

                // 产品信息
                if (basicInfoObj.has("product_info") && basicInfoObj.getJSONArray("product_info").length() > 0) {
                    JSONArray productInfoArray = basicInfoObj.getJSONArray("product_info");
                    JSONObject productInfoObj = productInfoArray.getJSONObject(0);

                    AgentPoiItemExtension.BasicInfo.ProductInfo productInfo = new AgentPoiItemExtension.BasicInfo.ProductInfo();
                    productInfo.setProductName(productInfoObj.optString("product_name", ""));
                    productInfo.setType(productInfoObj.optString("type", ""));
                    productInfo.setOrignalPrice(productInfoObj.optString("orignal_price", ""));
                    productInfo.setNewPrice(productInfoObj.optString("new_price", ""));

                    basicInfo.setProductInfo(productInfo);
                }
            }
        } catch (JSONException e) {
            logger.logE("PoiDataConverter", "Error creating BasicInfo: " + e.getMessage(), e);
        }
        return basicInfo;
    }

    // 从顶层字段 rank_info 注入
    public static AgentPoiItemExtension.RankInfo parseRankInfo(JSONObject topLevelData) {
        AgentPoiItemExtension.RankInfo rankInfo = new AgentPoiItemExtension.RankInfo();
        try {
            if (topLevelData.has("rank_info")) {
                // Both texts default to empty when their keys are missing inside rank_info.
                JSONObject rankInfoObj = topLevelData.getJSONObject("rank_info");
                rankInfo.setNewCustomRankName(rankInfoObj.optString("newCustomRankName", ""));
                rankInfo.setRankTypeText(rankInfoObj.optString("rankTypeText", ""));
            }
        } catch (JSONException e) {
            logger.logE("PoiDataConverter", "Error creating RankInfo: " + e.getMessage(), e);
        }
        return rankInfo;
    }

    public static AgentPoiItemExtension.ImgInfo parseImgInfo(JSONObject topLevelData) {
        AgentPoiItemExtension.ImgInfo imgInfo = new AgentPoiItemExtension.ImgInfo();
        try {
            if (topLevelData.has("img_info")) {
                JSONObject imgInfoObj = topLevelData.getJSONObject("img_info");
                // img_src is set before the list is read, so it survives a failure in
                // detailMediaList.
                imgInfo.setImgSrc(imgInfoObj.optString("img_src", ""));
                if (imgInfoObj.has("detailMediaList")) {
                    JSONArray detailMediaList = imgInfoObj.getJSONArray("detailMediaList");
                    ArrayList<String> picListUrl = new ArrayList<>();
                    // Only entries with a non-empty url are kept. A non-object entry throws and
                    // leaves the picture list unset.
                    for (int i = 0; i < detailMediaList.length(); i++) {
                        JSONObject mediaObj = detailMediaList.getJSONObject(i);
                        String url = mediaObj.optString("url", "");
                        if (!TextUtils.isEmpty(url)) {
                            picListUrl.add(url);
                        }
                    }
                    imgInfo.setPicListurl(picListUrl);
                }
            }
        } catch (JSONException e) {
            logger.logE("PoiDataConverter", "Error creating ImgInfo: " + e.getMessage(), e);
        }
        return imgInfo;
    }

    /**
     * Parse district POIs from JSON data
     *
     * @param data The JSON data containing district POIs
     * @return List of parsed POI objects
     */
    public static List<PoiItem> parseDistrictPois(JSONObject data) {
        List<PoiItem> poiList = new ArrayList<>();
        try {
            // The path is read without has checks, unlike the detection in parsePois. Any missing
            // level or a poi_list that is not an array is logged and gives an empty list.
            JSONArray districtPois = data.getJSONObject("data").getJSONObject("meta")
                    .getJSONObject("actionDispatchData").getJSONObject("district")
                    .getJSONArray("poi_list");
            // A non-object element throws and ends the loop, keeping the POIs already added.
            for (int i = 0; i < districtPois.length(); i++) {
                JSONObject districtPoi = districtPois.getJSONObject(i);
                PoiItem poiItem = parseDistrictPoi(districtPoi);
                if (poiItem != null) {
                    poiList.add(poiItem);
                }
            }
        } catch (JSONException e) {
            logger.logE("PoiDataConverter", "Error extracting district POIs: " + e.getMessage(), e);
        }
        return poiList;
    }

    public static int parseDistance(JSONObject poiObject) {
        try {
            // Example: "350" gives 350, and a numeric JSON value is read through its string form.
            // "12.5" or "near" fails Integer.parseInt and yields 0, and a missing key also yields
            // 0 through the "0" default.
            String distanceStr = poiObject.optString("distance", "0");
            try {
                return Integer.parseInt(distanceStr);
            } catch (NumberFormatException e) {
                logger.logE("PoiDataConverter", "Error parsing distance: " + e.getMessage(), e);
            }
        } catch (Exception e) {
            logger.logE("PoiDataConverter", "Error getting distance: " + e.getMessage(), e);
        }
        return 0;
    }

    public static boolean parseIsArrived(String jsonString) {
        // The result is false for null input, empty input, malformed JSON, a missing key, and a
        // value that getBoolean can't read.
        boolean isArrived = false;
        if (jsonString == null || jsonString.isEmpty()) {
            return isArrived;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            if (jsonObject.has("isArrived")) {
                isArrived = jsonObject.getBoolean("isArrived");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isArrived;
    }

    public static void applyOptionalAttributes(
            PoiItem item,
            JSONObject poiObject,
            JSONObject topLevelData
    ) {
        try {
            // cname is copied only when present, so an absent key leaves any city name already on
            // the item.
            if (poiObject.has("cname")) {
                item.setCityName(poiObject.optString("cname", ""));
            }

            if (poiObject.has("opentime")) {
                String openTime = poiObject.optString("opentime", "");
                String score = poiObject.optString("score", "");
                // The open time and the poi's own score go into one PoiItemExtension, built only
                // when opentime exists; the score may be empty.
                item.setPoiExtension(new PoiItemExtension(openTime, score));
            }

            // 如果顶层 basic_info 中有评分，作为备用补充
            if (topLevelData.has("basic_info") && topLevelData.getJSONObject("basic_info").has("score")) {
                String basicInfoScore = topLevelData.getJSONObject("basic_info").optString("score", "");
                if (!TextUtils.isEmpty(basicInfoScore)) {
                    item.setPoiExtension(new PoiItemExtension("", basicInfoScore));
                }
            }
            // The landmark lookups read the same top-level data, and their failures are caught
            // inside applyLandmarkInfo.
            applyLandmarkInfo(item, topLevelData);
        } catch (Exception e) {
            logger.logE("PoiDataConverter", "Error setting optional attributes: " + e.getMessage(), e);
        }
    }

    public static void applyLandmarkInfo(PoiItem item, JSONObject topLevelData) {
        try {
            // 读取 basic_info.eta_info.landmark_info 中的商圈与省份名称
            if (topLevelData.has("basic_info")) {
                JSONObject basicInfo = topLevelData.getJSONObject("basic_info");
                if (basicInfo.has("eta_info")) {
                    JSONObject etaInfo = basicInfo.getJSONObject("eta_info");
                    if (etaInfo.has("landmark_info")) {
                        JSONObject landmarkInfo = etaInfo.getJSONObject("landmark_info");
                        if (landmarkInfo.has("business_area")) {
                            item.setBusinessArea(landmarkInfo.optString("business_area", ""));
                        }
                        if (landmarkInfo.has("pcdr")) {
                            JSONObject pcdr = landmarkInfo.getJSONObject("pcdr");
                            if (pcdr.has("pname")) {
                                item.setProvinceName(pcdr.optString("pname", ""));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            logger.logE("PoiDataConverter", "Error extracting landmark info: " + e.getMessage(), e);
        }
    }

    public static void putIfNotBlank(JSONObject target, String key, String value) throws JSONException {
        // Example: null, "" and "   " are skipped, while " A " is stored untrimmed. Output objects
        // therefore never carry blank values.
        if (value == null || value.trim().isEmpty()) {
            return;
        }
        target.put(key, value);
    }

    /**
     * 将 modules.listResult.data.list 中每个 poi 对象转换为输出 JSON 数组字符串
     */
    public static String toPoiArrayJson(JSONObject data) {
        // Non-standard input gives the string "[]". That is the same result as a standard list
        // with no usable entries or one that hits a JSON error.
        if (!isStandardPoiList(data)) {
            logger.logW("PoiDataConverter", "Not a standard POI list structure");
            return "[]";
        }
        try {
            JSONArray outArray = new JSONArray();
            JSONObject listResult = data.getJSONObject("data").getJSONObject("modules").getJSONObject("listResult");
            if (listResult.has("data") && listResult.getJSONObject("data").has("list")) {
                JSONArray poiArray = listResult.getJSONObject("data").getJSONArray("list");
                for (int i = 0; i < poiArray.length(); i++) {
                    JSONObject poiObj = poiArray.getJSONObject(i);
                    if (poiObj.has("data") && poiObj.getJSONObject("data").has("poi")) {
                        // Entries without data.poi are left out, so the output can be shorter than
                        // the input list.
                        JSONObject poi = poiObj.getJSONObject("data").getJSONObject("poi");
                        JSONObject out = new JSONObject();
                        putIfNotBlank(out, "poi_name", poi.optString("name", ""));
                        putIfNotBlank(out, "address", poi.optString("address", ""));
                        // optString turns numeric values into strings, so a distance of 120 comes
                        // out as "120". The latitude and longitude are output as strings in the
                        // same way.
                        putIfNotBlank(out, "distance", poi.optString("distance", ""));
                        putIfNotBlank(out, "poi_id", poi.optString("id", ""));
                        putIfNotBlank(out, "latitude", poi.optString("latitude", ""));
                        putIfNotBlank(out, "longitude", poi.optString("longitude", ""));
                        // optJSONObject returns null for an absent or non-object value, so only an
                        // object __trackInfo__ is copied, and it is copied unchanged.
                        JSONObject trackInfo = poi.optJSONObject("__trackInfo__");
                        if (trackInfo != null) {
                            out.put("__trackInfo__", trackInfo);
                        }
                        // An entry whose fields are all blank still adds an empty object.
                        outArray.put(out);
                    }
                }
            }
            return outArray.toString();
        } catch (JSONException e) {
            logger.logE("PoiDataConverter", "Error extracting POI array: " + e.getMessage(), e);
            return "[]";
        }
    }
}

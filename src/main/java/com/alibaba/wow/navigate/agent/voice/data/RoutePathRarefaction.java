/*
 * Thins the coordinate lists of a navigation path so each step keeps fewer points. The two
 * threshold methods turn the path's total length into a minimum spacing. rarefactionPath applies
 * that spacing to every step's coordinates in place through rarefactionPoints, and getThinLatLng
 * separately rounds one coordinate to a fixed number of decimals.
 */
package com.alibaba.wow.navigate.agent.voice.data;

import com.alibaba.wow.baseutil.utils.LogUtils;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.NaviLatLng;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 路径抽稀处理
 */
public class RoutePathRarefaction {

    private static String TAG = "RoutePathRarefaction";
    // 小数点位数
    public static int normalAccuracy = 6;
    /**
     * Fewer decimals than normalAccuracy, so getThinLatLng rounds more coarsely.
     */
    public static int smallAccuracy = 4;
    private static int baseThinDistance = 50;

    //获取抽稀后数据点的最少阀值
    public static int getLimitMinDistance(AMapNaviPath path) {
        // Paths under 10,000 get 0, which disables thinning. Longer ones get length/500 clamped to
        // 100–1000, and paths over 2,000,000 get a fixed 2000. Example: 400,000 gives 800, and
        // 600,000 gives 1200, clipped to 1000.
        int distance;
        int len = path.getAllLength();
        if (len < 10 * 1000) {
            distance = 0;
        } else if (len > 2000 * 1000) {
            distance = 2000;
        } else {
            distance = len / 500;
            if (distance < 100) {
                distance = 100;
            } else if (distance > 1000) {
                distance = 1000;
            }
        }
        return distance;
    }

    //获取抽稀后数据点的阀值
    public static int getMinDistance(AMapNaviPath path) {
        // Same scaling with a floor of 100 but no upper cap, so 3,000,000 yields 6000.
        int distance;
        int len = path.getAllLength();
        if (len < 10 * 1000) {
            distance = 0;
        } else {
            distance = len / 500;
            if (distance < 100) {
                distance = 100;
            }
        }
        return distance;
    }

    /**
     * @param accuracy 保留几位小数
     */
    public static double getThinLatLng(int accuracy, double latlng) {
        // Built from the exact binary double, then rounded half up; 4 decimals turn 116.1234567
        // into 116.1235.
        BigDecimal bg = new BigDecimal(latlng).setScale(accuracy, RoundingMode.HALF_UP);

        return bg.doubleValue();
    }

    /**
     * 按最小距离对路径各步的坐标点进行抽稀
     *
     * @param minDistance 压缩点的最少阀值
     */
    public static AMapNaviPath rarefactionPath(AMapNaviPath route, int minDistance) {
        List<NaviLatLng> points;
        List<NaviLatLng> newPoints;
        AMapNaviStep step;
        // A null route or step list is returned untouched. Otherwise each step's coordinates are
        // replaced in place, so the returned object is the route passed in.
        if (route != null && route.getSteps() != null) {
            LogUtils.d(TAG, "steps size::: " + route.getSteps().size());
            for (int i = 0; i < route.getSteps().size(); i++) {
                step = route.getSteps().get(i);
                points = step.getCoords();
                if (points != null) {
                    LogUtils.d(TAG, "Coords size: " + points.size());
                    newPoints = rarefactionPoints(points, minDistance);
                    LogUtils.d(TAG, "Coords new size: " + newPoints.size());
                    step.setCoords(newPoints);
                }
            }
        }
        return route;
    }

    /**
     * 按最小距离进行坐标点的抽稀.
     *
     * @param points      折线点的集合
     * @param minDistance 压缩点的最少阀值
     * @return 返回抽稀后的节点
     */
    public static List<NaviLatLng> rarefactionPoints(List<NaviLatLng> points, int minDistance) {
        // 点数过少或阈值无效时，不需要进行压缩
        if (points == null || points.size() <= 5 || minDistance <= 0) {
            // In these cases the caller's own list comes back, not a copy.
            return points;
        }

        // 结果集合
        List<NaviLatLng> resultPoints = new ArrayList<NaviLatLng>();

        resultPoints.add(points.get(0));
        boolean isBaseAdd;
        NaviLatLng point0, point1;
        // point0 is the last kept point, and each candidate is measured against it rather than its
        // predecessor. With points 30 apart along a line and a threshold of 100, indices 0, 4, 8
        // and so on are kept.
        point0 = points.get(0);
        for (int i = 1; i < points.size(); i++) {
            isBaseAdd = false;
            point1 = points.get(i);
            LatLng latLngPoint0 = new LatLng(point0.getLatitude(), point0.getLongitude());
            LatLng latLngPoint1 = new LatLng(point1.getLatitude(), point1.getLongitude());
            double distance = AMapUtils.calculateLineDistance(latLngPoint0, latLngPoint1);
            if (distance >= minDistance) {
                isBaseAdd = true;
                point0 = point1;
            }
            if (isBaseAdd) {
                resultPoints.add(point1);
            }
        }
        // 保证终点保留
        if (resultPoints.get(resultPoints.size() - 1) != points.get(points.size() - 1)) {
            resultPoints.add(points.get(points.size() - 1));
        }
        return resultPoints;
    }
}

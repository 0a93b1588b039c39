// Stand-in for the AMap SDK (com.amap.api.navi): a plain stand-in with no map/navigation engine behind it.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.enums.TravelStrategy;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapCarInfo;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapTravelInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.NaviPoi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * No navigation engine is present: route calculation reports failure ("not available") to the
 * listeners, no path exists, and navigation never starts.
 */
public class AMapNavi {
    /** Error code reported for every route request: the engine is not available. */
    public static final int CODE_NOT_AVAILABLE = 19;

    public interface FullLinkLogCallback {
        void onLogCallback(int code, String message);
    }

    private static AMapNavi instance;
    private static String apiKey;
    private static FullLinkLogCallback logCallback;

    private final List<AMapNaviListener> listeners = new ArrayList<>();
    private final List<ParallelRoadListener> parallelRoadListeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AMapNaviSetting naviSetting = new AMapNaviSetting();
    private AMapCarInfo carInfo;
    private AMapTravelInfo travelInfo;
    private int broadcastMode;
    private int emulatorSpeed;
    private boolean naviTravelView;
    private boolean useInnerVoice;
    private int engineType;

    private AMapNavi(Context context) { }

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) instance = new AMapNavi(context);
        return instance;
    }

    public static void setApiKey(Context context, String key) { apiKey = key; }

    public static void setFullLinkLogCallback(FullLinkLogCallback callback) { logCallback = callback; }

    public static boolean isNaviStarted() { return false; }

    public static String getDeviceId(Context context) {
        return android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
    }

    public AMapNaviSetting getNaviSetting() { return naviSetting; }

    public void addAMapNaviListener(AMapNaviListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeAMapNaviListener(AMapNaviListener listener) { listeners.remove(listener); }

    public void addParallelRoadListener(ParallelRoadListener listener) {
        if (listener != null && !parallelRoadListeners.contains(listener)) parallelRoadListeners.add(listener);
    }

    public void removeParallelRoadListener(ParallelRoadListener listener) { parallelRoadListeners.remove(listener); }

    /**
     * This and the other calculate methods always return false here, unlike the SDK, which returns
     * true once it has begun calculating a route.
     */
    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        engineType = 0;
        return failRoute(1);
    }

    public boolean calculateDriveRoute(NaviPoi from, NaviPoi to, List<NaviPoi> wayPoints, int strategy) {
        engineType = 0;
        return failRoute(1);
    }

    public boolean calculateRideRoute(NaviPoi from, List<NaviPoi> wayPoints, NaviPoi to, TravelStrategy strategy) {
        engineType = 1;
        return failRoute(2);
    }

    public boolean calculateWalkRoute(NaviPoi from, List<NaviPoi> wayPoints, NaviPoi to, TravelStrategy strategy) {
        engineType = 2;
        return failRoute(3);
    }

    public boolean calculateEleBikeRoute(NaviLatLng from, NaviLatLng to) {
        engineType = 3;
        return failRoute(4);
    }

    public boolean independentCalculateRoute(NaviPoi from, NaviPoi to, List<NaviPoi> wayPoints, int strategy, int transportType,
                                             AMapNaviIndependentRouteListener listener) {
        if (listener != null) {
            AMapCalcRouteResult result = notAvailable(transportType);
            handler.post(() -> listener.onIndependentCalculateFail(result));
        }
        return false;
    }

    private AMapCalcRouteResult notAvailable(int type) {
        AMapCalcRouteResult result = new AMapCalcRouteResult();
        result.setErrorCode(CODE_NOT_AVAILABLE);
        result.setCalcRouteType(type);
        result.setErrorDescription("navigation engine not available");
        result.setErrorDetail("navigation engine not available");
        return result;
    }

    /** Reports a failed calculation to every listener, as the engine does asynchronously. */
    private boolean failRoute(int type) {
        AMapCalcRouteResult result = notAvailable(type);
        handler.post(() -> {
            for (AMapNaviListener l : new ArrayList<>(listeners)) {
                l.onCalculateRouteFailure(CODE_NOT_AVAILABLE);
                try {
                    l.onCalculateRouteFailure(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        if (logCallback != null) logCallback.onLogCallback(CODE_NOT_AVAILABLE, "calculate route: engine not available");
        return false;
    }

    public int strategyConvert(boolean avoidCongestion, boolean avoidHighSpeed, boolean avoidCost, boolean prioritiseHighSpeed,
                               boolean multipleRoute) {
        int s = 0;
        if (avoidCongestion) s |= 1;
        if (avoidHighSpeed) s |= 2;
        if (avoidCost) s |= 4;
        if (prioritiseHighSpeed) s |= 8;
        return multipleRoute ? s + 10 : s;
    }

    /**
     * getNaviPath gives null, getNaviPaths gives a new empty map on each call, and selectRouteId
     * always fails, because no route is ever calculated.
     */
    public AMapNaviPath getNaviPath() { return null; }

    public HashMap<Integer, AMapNaviPath> getNaviPaths() { return new HashMap<>(); }

    public boolean selectRouteId(int id) { return false; }

    /**
     * Always returns false, and stopNavi, stopGPS and refreshNaviInfo do nothing here, whereas the
     * SDK starts, stops and updates guidance on a calculated route.
     */
    public boolean startNavi(int naviType) { return false; }

    public void stopNavi() { }

    public void stopGPS() { }

    public void refreshNaviInfo() { }

    public int getEngineType() { return engineType; }

    public void setCarInfo(AMapCarInfo carInfo) { this.carInfo = carInfo; }

    public void setTravelInfo(AMapTravelInfo travelInfo) { this.travelInfo = travelInfo; }

    public void setIsNaviTravelView(boolean travelView) { naviTravelView = travelView; }

    public void setBroadcastMode(int mode) { broadcastMode = mode; }

    public void setEmulatorNaviSpeed(int speed) { emulatorSpeed = speed; }

    public void setUseInnerVoice(boolean useInnerVoice, boolean callbackText) { this.useInnerVoice = useInnerVoice; }

    public boolean switchParallelRoad(int type) { return false; }

    /** No route and no navigation exist, so there is no structured information to give. */
    public String getStructuredInfoInRoute() { return ""; }

    public String getStructuredInfoInNavi() { return ""; }
}

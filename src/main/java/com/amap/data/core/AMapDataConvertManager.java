/*
 * Turns navigation model objects into byte arrays by handing each one to native code. Every public
 * convert method forwards its arguments unchanged to a private native counterpart and returns that
 * method's array as is, with no checks, copying or caching on the Java side. The class keeps no
 * fields, so calls share no Java state and need no set order. The event-only methods (stop,
 * arrival, reset and the hide calls) send just the enableSrc value, with no model object.
 */
package com.amap.data.core;

import com.amap.data.model.AMapNaviCameraInfo;
import com.amap.data.model.AMapNaviDataCalcFailedInfo;
import com.amap.data.model.AMapNaviDataCalcSuccessInfo;
import com.amap.data.model.AMapNaviExitBoardInfo;
import com.amap.data.model.AMapNaviHighLightChangedInfo;
import com.amap.data.model.AMapNaviInfo;
import com.amap.data.model.AMapNaviLaneInfo;
import com.amap.data.model.AMapNaviLocation;
import com.amap.data.model.AMapNaviNotAvoidFacilityAndForbiddenInfo;
import com.amap.data.model.AMapNaviPoint;
import com.amap.data.model.AMapNaviRoute;
import com.amap.data.model.AMapNaviRouteGroup;
import com.amap.data.model.AMapNaviRouteGuideGroup;
import com.amap.data.model.AMapNaviShowRearApprVehicle;
import com.amap.data.model.AMapNaviSoundInfo;
import com.amap.data.model.AMapNaviTrackingModeInfo;
import com.amap.data.model.AMapNaviTrafficSignalInfo;
import com.amap.data.model.AMapNaviTurnInfo;
import com.amap.data.model.AMapNaviWayPointInfo;
import com.amap.data.model.AMapStartNaviInfo;

/**
 * The JVM binds each native method by a name built from this package, class and method name, so
 * moving or renaming the class or any Native method needs matching native symbols. Until a
 * matching native library is loaded, a call throws UnsatisfiedLinkError.
 */
public class AMapDataConvertManager {
    /**
     * A null startNaviInfo is not rejected here; it reaches the native method as a null reference,
     * and enableSrc is passed through without being read or changed.
     */
    public byte[] convertStartNaviInfo2PB(AMapStartNaviInfo startNaviInfo, int enableSrc) {
        return NativeConvertStartNaviInfo2PB(startNaviInfo, enableSrc);
    }

    public byte[] convertStopNaviData2PB(int enableSrc) {
        // Calls NativeConvertStopNaviDataPB, which, like the arrived-destination native, lacks the
        // 2 that the other native names carry. A native method name can only change together with
        // its native symbol.
        return NativeConvertStopNaviDataPB(enableSrc);
    }

    public byte[] convertArrivedDestinationData2PB(int enableSrc) {
        return NativeConvertArrivedDestinationDataPB(enableSrc);
    }

    public byte[] convertResetData2PB(int enableSrc) {
        return NativeConvertResetData2PB(enableSrc);
    }

    /**
     * Private, so callers go through the public wrappers; the native side receives a reference to
     * the model object itself.
     */
    private native byte[] NativeConvertStartNaviInfo2PB(AMapStartNaviInfo startNaviInfo, int enableSrc);

    private native byte[] NativeConvertStopNaviDataPB(int enableSrc);

    private native byte[] NativeConvertArrivedDestinationDataPB(int enableSrc);

    private native byte[] NativeConvertResetData2PB(int enableSrc);

    /**
     * The route group is handed over whole; this wrapper does not walk or validate its contents.
     */
    public byte[] convertNaviRouteGroup2PB(AMapNaviRouteGroup naviRouteGroup, int enableSrc) {
        return NativeConvertNaviRouteGroup2PB(naviRouteGroup, enableSrc);
    }

    private native byte[] NativeConvertNaviRouteGroup2PB(AMapNaviRouteGroup naviRouteGroup, int enableSrc);


    public byte[] convertNaviRoute2PB(AMapNaviRoute naviRoute, int enableSrc) {
        return NativeConvertNaviRoute2PB(naviRoute, enableSrc);
    }

    private native byte[] NativeConvertNaviRoute2PB(AMapNaviRoute naviRoute, int enableSrc);

    public byte[] convertNaviRouteGuideGroup2PB(AMapNaviRouteGuideGroup naviRouteGuideGroup, int enableSrc) {
        return NativeConvertNaviRouteGuideGroup2PB(naviRouteGuideGroup, enableSrc);
    }

    private native byte[] NativeConvertNaviRouteGuideGroup2PB(AMapNaviRouteGuideGroup naviRouteGuideGroup, int enableSrc);


    /**
     * The returned array is whatever the native call yields, including null if it returns null, so
     * callers should not assume a non-empty result.
     */
    public byte[] convertNaviPoint2PB(AMapNaviPoint naviPoint, int enableSrc) {
        return NativeConvertNaviPoint2PB(naviPoint, enableSrc);
    }

    private native byte[] NativeConvertNaviPoint2PB(AMapNaviPoint naviPoint, int enableSrc);

    public byte[] convertNaviInfo2PB(AMapNaviInfo naviInfo, int enableSrc) {
        return NativeConvertNaviInfo2PB(naviInfo, enableSrc);
    }

    private native byte[] NativeConvertNaviInfo2PB(AMapNaviInfo naviInfo, int enableSrc);

    public byte[] convertNaviCameraInfo2PB(AMapNaviCameraInfo naviCameraInfo, int enableSrc) {
        return NativeConvertNaviCameraInfo2PB(naviCameraInfo, enableSrc);
    }

    /**
     * The parameter is named naviInfo although it takes an AMapNaviCameraInfo. JNI binding ignores
     * parameter names, so only the parameter type matters to the native signature.
     */
    private native byte[] NativeConvertNaviCameraInfo2PB(AMapNaviCameraInfo naviInfo, int enableSrc);

    public byte[] convertNaviLaneInfo2PB(AMapNaviLaneInfo aMapNaviLaneInfo, int enableSrc) {
        return NativeConvertNaviLaneInfo2PB(aMapNaviLaneInfo, enableSrc);
    }

    private native byte[] NativeConvertNaviLaneInfo2PB(AMapNaviLaneInfo aMapNaviLaneInfo, int enableSrc);

    /**
     * Takes no lane object, so the Java side supplies only enableSrc. By contrast,
     * convertNaviLaneInfo2PB passes an AMapNaviLaneInfo with its two arrays.
     */
    public byte[] convertHideLaneData2PB(int enableSrc) {
        return NativeConvertHideLaneData2PB(enableSrc);
    }

    private native byte[] NativeConvertHideLaneData2PB(int enableSrc);


    /**
     * Nothing from earlier calls is held on the Java side, so each call passes only the given
     * location object and enableSrc.
     */
    public byte[] convertNaviLocation2PB(AMapNaviLocation aMapNaviLocation, int enableSrc) {
        return NativeConvertNaviLocation2PB(aMapNaviLocation, enableSrc);
    }

    private native byte[] NativeConvertNaviLocation2PB(AMapNaviLocation aMapNaviLocation, int enableSrc);

    public byte[] convertNaviTrackingModeInfo2PB(AMapNaviTrackingModeInfo aMapNaviTrackingModeInfo, int enableSrc) {
        return NativeConvertNaviTrackingModeInfo2PB(aMapNaviTrackingModeInfo, enableSrc);
    }

    private native byte[] NativeConvertNaviTrackingModeInfo2PB(AMapNaviTrackingModeInfo aMapNaviTrackingModeInfo, int enableSrc);

    public byte[] convertNaviSoundInfo2PB(AMapNaviSoundInfo aMapNaviSoundInfo, int enableSrc) {
        return NativeConvertNaviSoundInfo2PB(aMapNaviSoundInfo, enableSrc);
    }

    private native byte[] NativeConvertNaviSoundInfo2PB(AMapNaviSoundInfo aMapNaviSoundInfo, int enableSrc);


    public byte[] convertNaviExitBoardInfo2PB(AMapNaviExitBoardInfo aMapNaviExitBoardInfo, int enableSrc) {
        return NativeConvertNaviExitBoardInfo2PB(aMapNaviExitBoardInfo, enableSrc);
    }

    private native byte[] NativeConvertNaviExitBoardInfo2PB(AMapNaviExitBoardInfo aMapNaviExitBoardInfo, int enableSrc);


    public byte[] convertNaviHighLightChangedInfo2PB(AMapNaviHighLightChangedInfo aMapNaviHighLightChangedInfo, int enableSrc) {
        return NativeConvertNaviHighLightChangedInfo2PB(aMapNaviHighLightChangedInfo, enableSrc);
    }

    private native byte[] NativeConvertNaviHighLightChangedInfo2PB(AMapNaviHighLightChangedInfo aMapNaviHighLightChangedInfo, int enableSrc);

    
    public byte[] convertNaviDataCalcFailedInfo2PB(AMapNaviDataCalcFailedInfo aMapNaviDataCalcFailedInfo, int enableSrc) {
        return NativeConvertNaviDataCalcFailedInfo2PB(aMapNaviDataCalcFailedInfo, enableSrc);
    }

    private native byte[] NativeConvertNaviDataCalcFailedInfo2PB(AMapNaviDataCalcFailedInfo aMapNaviDataCalcFailedInfo, int enableSrc);

    

    /**
     * Success and failure of route calculation use separate natives, although both model classes
     * carry routePlanType as a plain public int.
     */
    public byte[] convertNaviDataCalcSuccessInfo2PB(AMapNaviDataCalcSuccessInfo aMapNaviDataCalcSuccessInfo, int enableSrc) {
        return NativeConvertNaviDataCalcSuccessInfo2PB(aMapNaviDataCalcSuccessInfo, enableSrc);
    }

    private native byte[] NativeConvertNaviDataCalcSuccessInfo2PB(AMapNaviDataCalcSuccessInfo aMapNaviDataCalcSuccessInfo, int enableSrc);



    public byte[] convertNaviNotAvoidFacilityAndForbiddenInfo2PB(AMapNaviNotAvoidFacilityAndForbiddenInfo aMapNaviNotAvoidFacilityAndForbiddenInfo, int enableSrc) {
        return NativeConvertNaviNotAvoidFacilityAndForbiddenInfo2PB(aMapNaviNotAvoidFacilityAndForbiddenInfo, enableSrc);
    }

    private native byte[] NativeConvertNaviNotAvoidFacilityAndForbiddenInfo2PB(AMapNaviNotAvoidFacilityAndForbiddenInfo aMapNaviNotAvoidFacilityAndForbiddenInfo, int enableSrc);

    

    public byte[] convertNaviTurnInfo2PB(AMapNaviTurnInfo aMapNaviTurnInfo, int enableSrc) {
        return NativeConvertNaviTurnInfo2PB(aMapNaviTurnInfo, enableSrc);
    }

    private native byte[] NativeConvertNaviTurnInfo2PB(AMapNaviTurnInfo aMapNaviTurnInfo, int enableSrc);
    

    

    public byte[] convertNaviWayPointInfo2PB(AMapNaviWayPointInfo aMapNaviWayPointInfo, int enableSrc) {
        return NativeConvertNaviWayPointInfo2PB(aMapNaviWayPointInfo, enableSrc);
    }

    private native byte[] NativeConvertNaviWayPointInfo2PB(AMapNaviWayPointInfo aMapNaviWayPointInfo, int enableSrc);


    public byte[] convertTrafficSignalInfo2PB(AMapNaviTrafficSignalInfo aMapNaviTrafficSignalInfo, int enableSrc) {
        return NativeConvertTrafficSignalInfo2PB(aMapNaviTrafficSignalInfo, enableSrc);
    }

    private native byte[] NativeConvertTrafficSignalInfo2PB(AMapNaviTrafficSignalInfo aMapNaviTrafficSignalInfo, int enableSrc);
    
    
    /**
     * Like the other hide calls, it takes only enableSrc; no traffic-signal object is needed to
     * produce the array.
     */
    public byte[] convertHideTrafficSignalData2PB(int enableSrc) {
        return NativeConvertHideTrafficSignalData2PB(enableSrc);
    }

    private native byte[] NativeConvertHideTrafficSignalData2PB(int enableSrc);
    

    public byte[] convertNaviShowRearApprVehicle2PB(AMapNaviShowRearApprVehicle aMapNaviShowRearApprVehicle, int enableSrc) {
        return NativeConvertNaviShowRearApprVehicle2PB(aMapNaviShowRearApprVehicle, enableSrc);
    }

    private native byte[] NativeConvertNaviShowRearApprVehicle2PB(AMapNaviShowRearApprVehicle aMapNaviShowRearApprVehicle, int enableSrc);
    

    

    /**
     * Last of the hide calls; it matches convertHideTrafficSignalData2PB and
     * convertHideLaneData2PB in taking no model object.
     */
    public byte[] convertHideRearApprVehicleData2PB(int enableSrc) {
        return NativeConvertHideRearApprVehicleData2PB(enableSrc);
    }

    private native byte[] NativeConvertHideRearApprVehicleData2PB(int enableSrc);

}

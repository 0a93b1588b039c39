/*
 * Turns each navigation SDK data object into a protobuf byte array, with one overload per type.
 * Each overload hands its argument to the matching method of a NaviProtoConverter and tags it with
 * the open-SDK source value. The dataManager field is assigned from outside. Until it and its
 * converter exist, each call works on a freshly built converter instead.
 */
package app.navi.agent;

import app.navi.interactive.InteractiveDataManager;
import app.navi.interactive.NaviProtoConverter;
import app.navi.source.NaviDataSource;

import com.amap.data.model.AMapNaviDataCalcFailedInfo;
import com.amap.data.model.AMapNaviDataCalcSuccessInfo;
import com.amap.data.model.AMapNaviHighLightChangedInfo;
import com.amap.data.model.AMapNaviInfo;
import com.amap.data.model.AMapNaviLaneInfo;
import com.amap.data.model.AMapNaviLocation;
import com.amap.data.model.AMapNaviRouteGroup;
import com.amap.data.model.AMapNaviSoundInfo;
import com.amap.data.model.AMapNaviTrackingModeInfo;
import com.amap.data.model.AMapNaviTurnInfo;
import com.amap.data.model.AMapNaviWayPointInfo;
import com.amap.data.model.AMapStartNaviInfo;

/**
 * Packs the navigation SDK's data into the protobuf payloads sent to the glasses, through the
 * data manager's converter, with the open-SDK data source.
 */
public class NaviDataConverter implements NaviEventMarker {
    /**
     * May stay null or be replaced at any time, since converter() checks it again on every call.
     */
    public InteractiveDataManager dataManager;

    /**
     * Prefers the manager's converter. When the manager or its converter is null, it builds a new
     * one for this call only, so a call needs no prior setup.
     */
    private NaviProtoConverter converter() {
        return dataManager != null && dataManager.converter != null ? dataManager.converter : new NaviProtoConverter();
    }

    /**
     * Read from the enum on each call; every payload this class produces carries this same source
     * value.
     */
    private static int source() {
        return NaviDataSource.AMAP_NAVI_DATA_SOURCE_OPEN.getValue();
    }

    /**
     * The overload is picked at compile time from the argument's declared type, so passing a bare
     * null literal would not compile as ambiguous.
     */
    public byte[] toBytes(AMapNaviLocation info) {
        return converter().locationToPb(info, source());
    }

    public byte[] toBytes(AMapNaviSoundInfo info) {
        return converter().soundInfoToPb(info, source());
    }

    public byte[] toBytes(AMapNaviTurnInfo info) {
        return converter().turnInfoToPb(info, source());
    }

    public byte[] toBytes(AMapNaviLaneInfo info) {
        return converter().laneInfoToPb(info, source());
    }

    public byte[] toBytes(AMapNaviWayPointInfo info) {
        return converter().wayPointInfoToPb(info, source());
    }

    public byte[] toBytes(AMapNaviInfo info) {
        return converter().naviInfoToPb(info, source());
    }

    public byte[] toBytes(AMapNaviDataCalcFailedInfo info) {
        return converter().calcFailedToPb(info, source());
    }

    public byte[] toBytes(AMapNaviDataCalcSuccessInfo info) {
        return converter().calcSuccessToPb(info, source());
    }

    public byte[] toBytes(AMapNaviRouteGroup info) {
        return converter().routeGroupToPb(info, source());
    }

    public byte[] toBytes(AMapStartNaviInfo info) {
        return converter().startNaviInfoToPb(info, source());
    }

    public byte[] toBytes(AMapNaviTrackingModeInfo info) {
        return converter().trackingModeInfoToPb(info, source());
    }

    public byte[] toBytes(AMapNaviHighLightChangedInfo info) {
        return converter().highLightChangedToPb(info, source());
    }
}

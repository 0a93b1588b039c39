/*
 * Converts navigation event objects into byte arrays tagged with a page ID. Each method hands its
 * input to the matching *2PB method of one shared conversion manager. The methods that take an
 * object return a fresh zero-length array, without calling the manager, when that object is null.
 * Every method also does so when the manager field has been set to null, so neither case throws
 * from this class.
 */
package app.navi.interactive;

import com.amap.data.core.AMapDataConvertManager;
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

public class NaviProtoConverter {

    /**
     * Created once per converter and shared by every call. The field is public and non-final, so
     * any caller can replace it or set it to null, which is why each method checks it again on
     * every call.
     */
    public AMapDataConvertManager convertManager = new AMapDataConvertManager();

    /**
     * Has no input object to validate, so only the manager check applies. pageID is forwarded
     * unchanged, as in every method here.
     */
    public byte[] stopNaviToPb(int pageID) {
        return convertManager != null ? convertManager.convertStopNaviData2PB(pageID) : new byte[0];
    }

    /**
     * Same two-step guard as all the methods below. For example, calcFailedToPb(null, 3) returns
     * new byte[0] and never touches convertManager. A non-null info with a null manager also gives
     * new byte[0].
     */
    public byte[] calcFailedToPb(AMapNaviDataCalcFailedInfo info, int pageID) {
        if (info == null) return new byte[0];
        return convertManager != null ? convertManager.convertNaviDataCalcFailedInfo2PB(info, pageID) : new byte[0];
    }

    public byte[] calcSuccessToPb(AMapNaviDataCalcSuccessInfo info, int pageID) {
        if (info == null) return new byte[0];
        return convertManager != null ? convertManager.convertNaviDataCalcSuccessInfo2PB(info, pageID) : new byte[0];
    }

    public byte[] highLightChangedToPb(AMapNaviHighLightChangedInfo info, int pageID) {
        if (info == null) return new byte[0];
        return convertManager != null ? convertManager.convertNaviHighLightChangedInfo2PB(info, pageID) : new byte[0];
    }

    public byte[] naviInfoToPb(AMapNaviInfo info, int pageID) {
        if (info == null) return new byte[0];
        return convertManager != null ? convertManager.convertNaviInfo2PB(info, pageID) : new byte[0];
    }

    public byte[] laneInfoToPb(AMapNaviLaneInfo info, int pageID) {
        if (info == null) return new byte[0];
        return convertManager != null ? convertManager.convertNaviLaneInfo2PB(info, pageID) : new byte[0];
    }

    /**
     * A null location short-circuits before the manager is consulted. Otherwise the result is
     * exactly what convertNaviLocation2PB returns.
     */
    public byte[] locationToPb(AMapNaviLocation location, int pageID) {
        if (location == null) return new byte[0];
        return convertManager != null ? convertManager.convertNaviLocation2PB(location, pageID) : new byte[0];
    }

    /**
     * The whole route group is passed in one call, so any per-route handling happens inside the
     * manager.
     */
    public byte[] routeGroupToPb(AMapNaviRouteGroup routeGroup, int pageID) {
        if (routeGroup == null) return new byte[0];
        return convertManager != null ? convertManager.convertNaviRouteGroup2PB(routeGroup, pageID) : new byte[0];
    }

    public byte[] soundInfoToPb(AMapNaviSoundInfo info, int pageID) {
        if (info == null) return new byte[0];
        return convertManager != null ? convertManager.convertNaviSoundInfo2PB(info, pageID) : new byte[0];
    }

    public byte[] trackingModeInfoToPb(AMapNaviTrackingModeInfo info, int pageID) {
        if (info == null) return new byte[0];
        return convertManager != null ? convertManager.convertNaviTrackingModeInfo2PB(info, pageID) : new byte[0];
    }

    public byte[] turnInfoToPb(AMapNaviTurnInfo info, int pageID) {
        if (info == null) return new byte[0];
        return convertManager != null ? convertManager.convertNaviTurnInfo2PB(info, pageID) : new byte[0];
    }

    public byte[] wayPointInfoToPb(AMapNaviWayPointInfo info, int pageID) {
        if (info == null) return new byte[0];
        return convertManager != null ? convertManager.convertNaviWayPointInfo2PB(info, pageID) : new byte[0];
    }

    /**
     * A null info again gives an empty array rather than reaching the manager.
     */
    public byte[] startNaviInfoToPb(AMapStartNaviInfo info, int pageID) {
        if (info == null) return new byte[0];
        return convertManager != null ? convertManager.convertStartNaviInfo2PB(info, pageID) : new byte[0];
    }
}

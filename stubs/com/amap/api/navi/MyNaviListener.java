// Stand-in for the AMap SDK (com.amap.api.navi): a plain stand-in with no map/navigation engine behind it.
package com.amap.api.navi;

import com.amap.api.maps.AMapException;
import com.amap.api.navi.model.*;

/** The engine's extended listener: the base callbacks plus detail ones. */
public interface MyNaviListener extends AMapNaviListener {
    void onInnerNaviInfoUpdate(InnerNaviInfo info);
    void onInnerNaviInfoUpdate(InnerNaviInfo[] infos);
    void onSelectRouteId(int routeID);
    void onStopNavi() throws AMapException;
    void onSuggestChangePath(long curPathId, long endPathId, int reasonCode, String reason);
    void onUpdateGpsSignalStrength(int gpsSignalStrength);
    void onUpdateNaviPath();
    void onUpdateTmcStatus(NaviCongestionInfo info);
    void updateBackupPath(NaviPath[] naviPaths);
    default void onUpdateNaviSpeedLimitSection(int section) { }
}

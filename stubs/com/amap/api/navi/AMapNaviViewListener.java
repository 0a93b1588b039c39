// Stand-in for the AMap SDK (com.amap.api.navi): a plain stand-in with no map/navigation engine behind it.
package com.amap.api.navi;

public interface AMapNaviViewListener {
    void onLockMap(boolean isLock);
    void onMapTypeChanged(int mapType);
    boolean onNaviBackClick();
    void onNaviCancel();
    void onNaviMapMode(int naviMode);
    void onNaviSetting();
    void onNaviTurnClick();
    void onNaviViewLoaded();
    void onNaviViewShowMode(int showMode);
    void onNextRoadClick();
    void onScanViewButtonClick();
}

// Stand-in for the AMap SDK (com.amap.api.navi.model): a plain stand-in with no map/navigation engine behind it.
package com.amap.api.navi.model;


public class NaviPath {
    private AMapNaviPath amapNaviPath;
    public AMapNaviPath getAmapNaviPath() { return amapNaviPath; }
    public void setAmapNaviPath(AMapNaviPath v) { this.amapNaviPath = v; }
}

// Stand-in for the AMap SDK (com.amap.api.navi.model): a plain stand-in with no map/navigation engine behind it.
package com.amap.api.navi.model;


public class AMapNaviPathGroup {
    private java.util.List<AMapNaviPath> paths;
    public java.util.List<AMapNaviPath> getPaths() { return paths; }
    public void setPaths(java.util.List<AMapNaviPath> v) { this.paths = v; }
}

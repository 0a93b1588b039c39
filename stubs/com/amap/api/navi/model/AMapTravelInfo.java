// Stand-in for the AMap SDK (com.amap.api.navi.model): a plain stand-in with no map/navigation engine behind it.
package com.amap.api.navi.model;


public class AMapTravelInfo {
    private int travelType;
    public int getTravelType() { return travelType; }
    public void setTravelType(int v) { this.travelType = v; }
    public AMapTravelInfo() {}
    public AMapTravelInfo(int travelType) { this.travelType = travelType; }
}

// Stand-in for the AMap SDK (com.amap.api.navi.model): a plain stand-in with no map/navigation engine behind it.
package com.amap.api.navi.model;


public class AMapNaviTrafficFacilityInfo {
    private int broadcastType;
    public int getBroadcastType() { return broadcastType; }
    public void setBroadcastType(int v) { this.broadcastType = v; }
    private int distance;
    public int getDistance() { return distance; }
    public void setDistance(int v) { this.distance = v; }
    private int limitSpeed;
    public int getLimitSpeed() { return limitSpeed; }
    public void setLimitSpeed(int v) { this.limitSpeed = v; }
}

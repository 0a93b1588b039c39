// Stand-in for the AMap SDK (com.amap.api.navi.model): a plain stand-in with no map/navigation engine behind it.
package com.amap.api.navi.model;


public class AMapNaviStep {
    private int chargeLength, tollCost;
    private boolean arriveWayPoint;
    public int getChargeLength() { return chargeLength; }
    public void setChargeLength(int v) { this.chargeLength = v; }
    public int getTollCost() { return tollCost; }
    public void setTollCost(int v) { this.tollCost = v; }
    public boolean isArriveWayPoint() { return arriveWayPoint; }
    public void setArriveWayPoint(boolean v) { this.arriveWayPoint = v; }
    private int length;
    public int getLength() { return length; }
    public void setLength(int v) { this.length = v; }
    private int time;
    public int getTime() { return time; }
    public void setTime(int v) { this.time = v; }
    private int trafficLightCount;
    public int getTrafficLightCount() { return trafficLightCount; }
    public void setTrafficLightCount(int v) { this.trafficLightCount = v; }
    private int iconType;
    public int getIconType() { return iconType; }
    public void setIconType(int v) { this.iconType = v; }
    private java.util.List<NaviLatLng> coords;
    public java.util.List<NaviLatLng> getCoords() { return coords; }
    public void setCoords(java.util.List<NaviLatLng> v) { this.coords = v; }
    private java.util.List<AMapNaviLink> links;
    public java.util.List<AMapNaviLink> getLinks() { return links; }
    public void setLinks(java.util.List<AMapNaviLink> v) { this.links = v; }
}

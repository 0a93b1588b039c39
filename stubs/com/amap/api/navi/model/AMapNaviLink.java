// Stand-in for the AMap SDK (com.amap.api.navi.model): a plain stand-in with no map/navigation engine behind it.
package com.amap.api.navi.model;


public class AMapNaviLink {
    private int length;
    public int getLength() { return length; }
    public void setLength(int v) { this.length = v; }
    private int time;
    public int getTime() { return time; }
    public void setTime(int v) { this.time = v; }
    private String roadName;
    public String getRoadName() { return roadName; }
    public void setRoadName(String v) { this.roadName = v; }
    private int roadClass;
    public int getRoadClass() { return roadClass; }
    public void setRoadClass(int v) { this.roadClass = v; }
    private boolean trafficLights;
    public boolean isTrafficLights() { return trafficLights; }
    public void setTrafficLights(boolean v) { this.trafficLights = v; }
    private java.util.List<NaviLatLng> coords;
    public java.util.List<NaviLatLng> getCoords() { return coords; }
    public void setCoords(java.util.List<NaviLatLng> v) { this.coords = v; }
    public boolean getTrafficLights() { return trafficLights; }
    /**
     * These five have no setters, so their getters always return 0 in this stub, while the SDK
     * fills them from the computed route.
     */
    private int roadType, ownershipType, linkType, trafficStatus, trafficFineStatus;
    public int getRoadType() { return roadType; }
    public int getOwnershipType() { return ownershipType; }
    public int getLinkType() { return linkType; }
    public int getTrafficStatus() { return trafficStatus; }
    public int getTrafficFineStatus() { return trafficFineStatus; }
}

// Stand-in for the AMap SDK (com.amap.api.navi.model): a plain stand-in with no map/navigation engine behind it.
package com.amap.api.navi.model;


public class NaviPoi {
    private String name;
    public String getName() { return name; }
    public void setName(String v) { this.name = v; }
    private String poiId;
    public String getPoiId() { return poiId; }
    public void setPoiId(String v) { this.poiId = v; }
    private com.amap.api.maps.model.LatLng coordinate;
    public com.amap.api.maps.model.LatLng getCoordinate() { return coordinate; }
    public void setCoordinate(com.amap.api.maps.model.LatLng v) { this.coordinate = v; }
    private int startAngle;
    public int getStartAngle() { return startAngle; }
    public void setStartAngle(int v) { this.startAngle = v; }
    public NaviPoi(String name, com.amap.api.maps.model.LatLng coordinate, String poiId) { this.name = name; this.coordinate = coordinate; this.poiId = poiId; }
}

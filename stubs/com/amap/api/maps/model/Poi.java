// Stand-in for the AMap SDK (com.amap.api.maps.model): a plain stand-in with no map/navigation engine behind it.
package com.amap.api.maps.model;


public class Poi {
    private String name;
    public String getName() { return name; }
    public void setName(String v) { this.name = v; }
    private LatLng coordinate;
    public LatLng getCoordinate() { return coordinate; }
    public void setCoordinate(LatLng v) { this.coordinate = v; }
    private String poiId;
    public String getPoiId() { return poiId; }
    public void setPoiId(String v) { this.poiId = v; }
    public Poi(String name, LatLng coordinate, String poiId) { this.name = name; this.coordinate = coordinate; this.poiId = poiId; }
}

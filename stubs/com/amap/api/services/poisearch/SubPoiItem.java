// Stand-in for the AMap SDK (com.amap.api.services.poisearch): a plain stand-in with no map/navigation engine behind it.
package com.amap.api.services.poisearch;

import com.amap.api.services.core.LatLonPoint;

public class SubPoiItem {
    private String poiId;
    public String getPoiId() { return poiId; }
    public void setPoiId(String v) { this.poiId = v; }
    private LatLonPoint latLonPoint;
    public LatLonPoint getLatLonPoint() { return latLonPoint; }
    public void setLatLonPoint(LatLonPoint v) { this.latLonPoint = v; }
    private String title;
    public String getTitle() { return title; }
    public void setTitle(String v) { this.title = v; }
    private String snippet;
    public String getSnippet() { return snippet; }
    public void setSnippet(String v) { this.snippet = v; }
    private String subName;
    public String getSubName() { return subName; }
    public void setSubName(String v) { this.subName = v; }
    private String subTypeDes;
    public String getSubTypeDes() { return subTypeDes; }
    public void setSubTypeDes(String v) { this.subTypeDes = v; }
    private int distance;
    public int getDistance() { return distance; }
    public void setDistance(int v) { this.distance = v; }
    public SubPoiItem(String id, LatLonPoint point, String title, String snippet) { this.poiId = id; this.latLonPoint = point; this.title = title; this.snippet = snippet; }
}

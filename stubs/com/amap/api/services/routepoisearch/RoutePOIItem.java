// Stand-in for the AMap SDK (com.amap.api.services.routepoisearch): a plain stand-in with no map/navigation engine behind it.
package com.amap.api.services.routepoisearch;

import com.amap.api.services.core.LatLonPoint;

public class RoutePOIItem {
    private String iD;
    public void setID(String v) { this.iD = v; }
    public String getID() { return iD; }
    private LatLonPoint point;
    public LatLonPoint getPoint() { return point; }
    public void setPoint(LatLonPoint v) { this.point = v; }
    private String title;
    public String getTitle() { return title; }
    public void setTitle(String v) { this.title = v; }
    private float distance;
    public float getDistance() { return distance; }
    public void setDistance(float v) { this.distance = v; }
    private float duration;
    public float getDuration() { return duration; }
    public void setDuration(float v) { this.duration = v; }
}

// Stand-in for the AMap SDK (com.amap.api.services.geocoder): a plain stand-in with no map/navigation engine behind it.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    private LatLonPoint point;
    public LatLonPoint getPoint() { return point; }
    public void setPoint(LatLonPoint v) { this.point = v; }
    private float radius;
    public float getRadius() { return radius; }
    public void setRadius(float v) { this.radius = v; }
    private String latLonType;
    public String getLatLonType() { return latLonType; }
    public void setLatLonType(String v) { this.latLonType = v; }
    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) { this.point = point; this.radius = radius; this.latLonType = latLonType; }
    private String extensions = "base";
    public String getExtensions() { return extensions; }
    public void setExtensions(String v) { extensions = v; }
}

// Stand-in for the AMap SDK (com.amap.api.services.core): a plain stand-in with no map/navigation engine behind it.
package com.amap.api.services.core;


public class LatLonPoint {
    private double latitude;
    public double getLatitude() { return latitude; }
    public void setLatitude(double v) { this.latitude = v; }
    private double longitude;
    public double getLongitude() { return longitude; }
    public void setLongitude(double v) { this.longitude = v; }
    public LatLonPoint() {}
    public LatLonPoint(double latitude, double longitude) { this.latitude = latitude; this.longitude = longitude; }
    @Override public String toString() { return latitude + "," + longitude; }
}

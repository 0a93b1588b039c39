// Stand-in for the AMap SDK (com.amap.api.navi.model): a plain stand-in with no map/navigation engine behind it.
package com.amap.api.navi.model;


public class NaviLatLng {
    private double latitude;
    public double getLatitude() { return latitude; }
    public void setLatitude(double v) { this.latitude = v; }
    private double longitude;
    public double getLongitude() { return longitude; }
    public void setLongitude(double v) { this.longitude = v; }
    public NaviLatLng() {}
    public NaviLatLng(double latitude, double longitude) { this.latitude = latitude; this.longitude = longitude; }
}

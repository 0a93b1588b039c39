// Stand-in for the AMap SDK (com.amap.api.maps.model): a plain stand-in with no map/navigation engine behind it.
package com.amap.api.maps.model;


public class MyLocationStyle {
    /** Follows the location and rotates with the heading, without re-centring the map. */
    public static final int LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER = 5;
    private long interval = 1000L;
    private int myLocationType;
    private BitmapDescriptor myLocationIcon;
    private int strokeColor;
    private int radiusFillColor;
    private float strokeWidth;
    public MyLocationStyle interval(long v) { interval = v; return this; }
    public MyLocationStyle myLocationType(int v) { myLocationType = v; return this; }
    public MyLocationStyle myLocationIcon(BitmapDescriptor v) { myLocationIcon = v; return this; }
    public MyLocationStyle strokeColor(int v) { strokeColor = v; return this; }
    public MyLocationStyle radiusFillColor(int v) { radiusFillColor = v; return this; }
    public MyLocationStyle strokeWidth(float v) { strokeWidth = v; return this; }
    public MyLocationStyle showMyLocation(boolean v) { return this; }
    public long getInterval() { return interval; }
    public int getMyLocationType() { return myLocationType; }
}

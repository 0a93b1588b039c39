// Stand-in for the AMap SDK (com.amap.api.maps.model): a plain stand-in with no map/navigation engine behind it.
package com.amap.api.maps.model;


public class CameraPosition {
    public final LatLng target;
    public final float zoom;
    public final float tilt;
    public final float bearing;
    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) { this.target = target; this.zoom = zoom; this.tilt = tilt; this.bearing = bearing; }
}

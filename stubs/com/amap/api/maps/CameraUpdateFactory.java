// Stand-in for the AMap SDK (com.amap.api.maps): a plain stand-in with no map/navigation engine behind it.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() { }
    public static CameraUpdate newCameraPosition(CameraPosition position) { return new CameraUpdate(position, null); }
    public static CameraUpdate changeTilt(float tilt) { return new CameraUpdate(null, tilt); }
}

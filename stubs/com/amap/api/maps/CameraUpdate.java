// Stand-in for the AMap SDK (com.amap.api.maps): a plain stand-in with no map/navigation engine behind it.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

/** A camera change: a whole new position, or only a new tilt when position is null. */
public final class CameraUpdate {
    final CameraPosition position;
    final Float tilt;
    CameraUpdate(CameraPosition position, Float tilt) { this.position = position; this.tilt = tilt; }
}

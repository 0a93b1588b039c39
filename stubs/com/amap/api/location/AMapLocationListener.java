// Stand-in for the AMap SDK (com.amap.api.location): a plain stand-in with no map/navigation engine behind it.
package com.amap.api.location;


public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}

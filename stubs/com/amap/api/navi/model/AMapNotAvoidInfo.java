// Stand-in for the AMap SDK (com.amap.api.navi.model): a plain stand-in with no map/navigation engine behind it.
package com.amap.api.navi.model;

/** A restriction on the route that could not be avoided; fields as the engine fills them. */
public class AMapNotAvoidInfo {
    public int type;
    public int forbidType;
    public int distToCar;
    public boolean valid;
    public float coor_X;
    public float coor_Y;
}

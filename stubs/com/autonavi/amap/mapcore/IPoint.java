// Stand-in for the AMap map engine's integer point (com.autonavi.amap.mapcore.IPoint).
package com.autonavi.amap.mapcore;

public class IPoint {
    public int x;
    public int y;

    public static IPoint obtain() {
        return new IPoint();
    }
}

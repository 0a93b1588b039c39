// Stand-in for the AMap map engine's projection (com.autonavi.amap.mapcore.MapProjection):
// Web Mercator pixel coordinates at zoom level 20 (256-pixel tiles).
package com.autonavi.amap.mapcore;

public class MapProjection {
    private static final double WORLD = 256.0 * (1 << 20);

    public static void lonlat2Geo(double lon, double lat, IPoint out) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, lat))));
        out.x = (int) ((lon + 180.0) / 360.0 * WORLD);
        out.y = (int) ((0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * WORLD);
    }
}

/*
 * Holds the public int arrays laneBackInfo and laneFrontInfo, null by default.
 */
package com.amap.data.model;

public class AMapNaviLaneInfo {
    public int[] laneBackInfo;
    public int[] laneFrontInfo;
}

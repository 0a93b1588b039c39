// Stand-in for the AMap SDK (com.amap.api.navi.model): a plain stand-in with no map/navigation engine behind it.
package com.amap.api.navi.model;

/** The lanes ahead: one background (all directions) and one front (recommended) code per lane. */
public class AMapLaneInfo {
    public int laneCount;
    public int[] backgroundLane = new int[0];
    public int[] frontLane = new int[0];
}

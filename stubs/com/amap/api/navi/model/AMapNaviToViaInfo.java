// Stand-in for the AMap SDK (com.amap.api.navi.model): a plain stand-in with no map/navigation engine behind it.
package com.amap.api.navi.model;

public class AMapNaviToViaInfo {
    private int distance;
    private int time;
    public int getDistance() { return distance; }
    public void setDistance(int v) { distance = v; }
    public int getTime() { return time; }
    public void setTime(int v) { time = v; }
    @Override public String toString() { return "{distance=" + distance + ", time=" + time + "}"; }
}

// Stand-in for the AMap SDK (com.amap.api.navi.model): a plain stand-in with no map/navigation engine behind it.
package com.amap.api.navi.model;


public class AimLessModeStat {
    private int aimlessModeDistance;
    public int getAimlessModeDistance() { return aimlessModeDistance; }
    public void setAimlessModeDistance(int v) { this.aimlessModeDistance = v; }
    private int aimlessModeTime;
    public int getAimlessModeTime() { return aimlessModeTime; }
    public void setAimlessModeTime(int v) { this.aimlessModeTime = v; }
}

// Stand-in for the AMap SDK (com.amap.api.navi.model): a plain stand-in with no map/navigation engine behind it.
package com.amap.api.navi.model;


public class AMapNaviLocation {
    private NaviLatLng coord;
    public NaviLatLng getCoord() { return coord; }
    public void setCoord(NaviLatLng v) { this.coord = v; }
    private float accuracy;
    public float getAccuracy() { return accuracy; }
    public void setAccuracy(float v) { this.accuracy = v; }
    private double altitude;
    public double getAltitude() { return altitude; }
    public void setAltitude(double v) { this.altitude = v; }
    private float bearing;
    public float getBearing() { return bearing; }
    public void setBearing(float v) { this.bearing = v; }
    private float speed;
    public float getSpeed() { return speed; }
    public void setSpeed(float v) { this.speed = v; }
    private long time;
    public long getTime() { return time; }
    public void setTime(long v) { this.time = v; }
    private int matchStatus;
    public int getMatchStatus() { return matchStatus; }
    public void setMatchStatus(int v) { this.matchStatus = v; }
    private int curStepIndex;
    public int getCurStepIndex() { return curStepIndex; }
    public void setCurStepIndex(int v) { this.curStepIndex = v; }
    private int curLinkIndex;
    public int getCurLinkIndex() { return curLinkIndex; }
    public void setCurLinkIndex(int v) { this.curLinkIndex = v; }
    private int curPointIndex;
    public int getCurPointIndex() { return curPointIndex; }
    public void setCurPointIndex(int v) { this.curPointIndex = v; }
    public boolean isMatchNaviPath() { return matchStatus == 1; }
}

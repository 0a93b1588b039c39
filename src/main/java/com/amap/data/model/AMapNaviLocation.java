/*
 * Stores one location fix: position, accuracy, altitude, bearing, speed, time, a match flag and
 * step, link and point indices, all behind getters and setters. A few accessors differ from plain
 * field access: getTime boxes the long, isMatchNaviPath reads matchStatus, and isNetworkNavi reads
 * no field at all.
 */
package com.amap.data.model;

public class AMapNaviLocation {
    private double accuracy;
    private double altitude;
    private double bearing;
    private AMapNaviPoint coord;
    private int curLinkIndex;
    private int curPointIndex;
    private int curStepIndex;
    private boolean matchStatus;
    private float speed;
    private long time;

    public AMapNaviPoint getCoord() {
        return this.coord;
    }

    public void setCoord(AMapNaviPoint coord) {
        this.coord = coord;
    }

    public double getAccuracy() {
        return this.accuracy;
    }

    public void setAccuracy(double accuracy) {
        this.accuracy = accuracy;
    }

    public float getSpeed() {
        return this.speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public double getBearing() {
        return this.bearing;
    }

    public void setBearing(double bearing) {
        this.bearing = bearing;
    }

    /**
     * Returns a boxed Long via Long.valueOf. Assigning it to a long unboxes it, and it is never
     * null since it comes from a primitive.
     */
    public Long getTime() {
        return Long.valueOf(this.time);
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isMatchNaviPath() {
        return this.matchStatus;
    }

    public void setMatchStatus(boolean matchStatus) {
        this.matchStatus = matchStatus;
    }

    public double getAltitude() {
        return this.altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public int getCurStepIndex() {
        return this.curStepIndex;
    }

    public void setCurStepIndex(int curStepIndex) {
        this.curStepIndex = curStepIndex;
    }

    public int getCurLinkIndex() {
        return this.curLinkIndex;
    }

    public void setCurLinkIndex(int curLinkIndex) {
        this.curLinkIndex = curLinkIndex;
    }

    public int getCurPointIndex() {
        return this.curPointIndex;
    }

    public void setCurPointIndex(int curPointIndex) {
        this.curPointIndex = curPointIndex;
    }

    /**
     * Returns true for every instance, so toString always prints networkNavi=true.
     */
    public boolean isNetworkNavi() {
        return true;
    }


    /**
     * Omits altitude. coord is concatenated, so a null coord prints as coord=null.
     */
    public String toString() {
        return "AMapNaviLocation{coord=" + this.coord + ", accuracy=" + this.accuracy + ", speed=" + this.speed + ", bearing=" + this.bearing + ", time=" + this.time + ", matchStatus=" + this.matchStatus + ", curStepIndex=" + this.curStepIndex + ", curLinkIndex=" + this.curLinkIndex + ", curPointIndex=" + this.curPointIndex + ", networkNavi=" + isNetworkNavi() + '}';
    }
}

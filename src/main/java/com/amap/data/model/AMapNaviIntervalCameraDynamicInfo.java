/*
 * Holds four int values for an interval camera: interval length, remaining distance, average speed
 * and a speed for the remaining distance. AMapNaviCameraInfo refers to one of these.
 */
package com.amap.data.model;

public class AMapNaviIntervalCameraDynamicInfo {
    private int intervalLength;
    private int intervalRemainDistance;
    private int averageSpeed;
    private int reasonableSpeedInRemainDist;

    /**
     * Leaves every field at 0.
     */
    public AMapNaviIntervalCameraDynamicInfo() {
    }

    /**
     * Copies all four ints field by field, so any new field must be added here too, or copies will
     * hold 0 for it. A null argument throws NullPointerException.
     */
    public AMapNaviIntervalCameraDynamicInfo(AMapNaviIntervalCameraDynamicInfo aMapNaviIntervalCameraDynamicInfo) {
        this.intervalLength = aMapNaviIntervalCameraDynamicInfo.intervalLength;
        this.intervalRemainDistance = aMapNaviIntervalCameraDynamicInfo.intervalRemainDistance;
        this.averageSpeed = aMapNaviIntervalCameraDynamicInfo.averageSpeed;
        this.reasonableSpeedInRemainDist = aMapNaviIntervalCameraDynamicInfo.reasonableSpeedInRemainDist;
    }

    public int getIntervalLength() {
        return this.intervalLength;
    }

    public void setIntervalLength(int intervalLength) {
        this.intervalLength = intervalLength;
    }

    public int getIntervalRemainDistance() {
        return this.intervalRemainDistance;
    }

    public void setIntervalRemainDistance(int intervalRemainDistance) {
        this.intervalRemainDistance = intervalRemainDistance;
    }

    public int getAverageSpeed() {
        return this.averageSpeed;
    }

    public void setAverageSpeed(int averageSpeed) {
        this.averageSpeed = averageSpeed;
    }

    public int getReasonableSpeedInRemainDist() {
        return this.reasonableSpeedInRemainDist;
    }

    public void setReasonableSpeedInRemainDist(int reasonableSpeedInRemainDist) {
        this.reasonableSpeedInRemainDist = reasonableSpeedInRemainDist;
    }
}

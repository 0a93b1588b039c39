/*
 * Holds one camera record for AMapDataConvertManager. It has type, speed and distance ints that
 * start at 0, plus a coordinate point and an interval-camera details object, both null until set.
 */
package com.amap.data.model;

public class AMapNaviCameraInfo {
    /**
     * Public, and also set through its setter. The setter stores the given reference, so later
     * changes to that object show through here.
     */
    public AMapNaviIntervalCameraDynamicInfo intervalCameraDynamicInfo;
    private int cameraType = 0;
    private int cameraSpeed = 0;
    private int cameraDistance = 0;
    public AMapNaviPoint coordinate;

    public int getCameraType() {
        return this.cameraType;
    }

    public void setCameraType(int cameraType) {
        this.cameraType = cameraType;
    }

    public int getCameraSpeed() {
        return this.cameraSpeed;
    }

    public void setCameraSpeed(int cameraSpeed) {
        this.cameraSpeed = cameraSpeed;
    }

    public int getCameraDistance() {
        return this.cameraDistance;
    }

    public void setCameraDistance(int cameraDistance) {
        this.cameraDistance = cameraDistance;
    }

    public AMapNaviPoint getCoordinate() {
        return this.coordinate;
    }

    public void setCoordinate(AMapNaviPoint aMapNaviPoint) {
        this.coordinate = aMapNaviPoint;
    }

    public AMapNaviIntervalCameraDynamicInfo getIntervalCameraDynamicInfo() {
        return this.intervalCameraDynamicInfo;
    }

    public void setIntervalCameraDynamicInfo(AMapNaviIntervalCameraDynamicInfo aMapNaviIntervalCameraDynamicInfo) {
        this.intervalCameraDynamicInfo = aMapNaviIntervalCameraDynamicInfo;
    }
}

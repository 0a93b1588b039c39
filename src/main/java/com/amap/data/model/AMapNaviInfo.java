/*
 * Carries the current guidance state as mostly int fields for distances, times, indices and icon
 * type, plus two road names. Setters and getters use different names from the m-prefixed fields
 * they touch. The public fields can also be written directly, so both paths reach the same
 * storage.
 */
package com.amap.data.model;

public class AMapNaviInfo {
    /**
     * driveDist and driveTime are private and reachable only through accessors, unlike the public
     * m fields.
     */
    private int driveDist;
    private int driveTime;
    public int mCurLinkIndex;
    public int mCurSegIndex;
    public int mIcon;
    public String mNextRoadName;
    public int mRouteRemainDis;
    public int mRouteRemainTime;
    public int mSegRemainDis;
    public int mSegRemainTime;
    public int mType;
    public String mCurRoadName;
    /**
     * Set to 0 explicitly; the other numeric fields also default to 0 and the road names to null.
     */
    public int routeRemainLightCount = 0;

    public void setNaviType(int naviType) {
        this.mType = naviType;
    }

    public int getNaviType() {
        return this.mType;
    }

    public void setIconType(int iconType) {
        this.mIcon = iconType;
    }

    public int getIconType() {
        return this.mIcon;
    }

    public void setCurrentRoadName(String currentRoadName) {
        this.mCurRoadName = currentRoadName;
    }

    public String getCurrentRoadName() {
        return this.mCurRoadName;
    }

    public void setNextRoadName(String nextRoadName) {
        this.mNextRoadName = nextRoadName;
    }

    public String getNextRoadName() {
        return this.mNextRoadName;
    }

    /**
     * Path refers to the whole route here: pathRetainDistance maps to mRouteRemainDis, while the
     * CurStep values map to the mSeg fields.
     */
    public void setPathRetainDistance(int pathRetainDistance) {
        this.mRouteRemainDis = pathRetainDistance;
    }

    public int getPathRetainDistance() {
        return this.mRouteRemainDis;
    }

    public void setCurStepRetainDistance(int curStepRetainDistance) {
        this.mSegRemainDis = curStepRetainDistance;
    }

    public int getCurStepRetainDistance() {
        return this.mSegRemainDis;
    }

    public void setCurStepRetainTime(int curStepRetainTime) {
        this.mSegRemainTime = curStepRetainTime;
    }

    public int getCurStepRetainTime() {
        return this.mSegRemainTime;
    }

    public void setPathRetainTime(int pathRetainTime) {
        this.mRouteRemainTime = pathRetainTime;
    }

    public int getPathRetainTime() {
        return this.mRouteRemainTime;
    }

    public void setDriveTime(int driveTime) {
        this.driveTime = driveTime;
    }

    public int getDriveTime() {
        return this.driveTime;
    }

    public int getDriveDist() {
        return this.driveDist;
    }

    public void setDriveDist(int driveDist) {
        this.driveDist = driveDist;
    }

    public void setCurSegIndex(int curSegIndex) {
        this.mCurSegIndex = curSegIndex;
    }

    public int getCurSegIndex() {
        return this.mCurSegIndex;
    }

    /**
     * setCurLink writes mCurLinkIndex; there is no field named curLink.
     */
    public void setCurLink(int curLink) {
        this.mCurLinkIndex = curLink;
    }

    public int getCurLink() {
        return this.mCurLinkIndex;
    }

    public void setRouteRemainLightCount(int routeRemainLightCount) {
        this.routeRemainLightCount = routeRemainLightCount;
    }

    public int getRouteRemainLightCount() {
        return this.routeRemainLightCount;
    }

    /**
     * Leaves out mCurSegIndex, mRouteRemainTime, mSegRemainDis and mSegRemainTime. A null road
     * name prints as null inside the quotes, e.g. currentRoadName='null'.
     */
    public String toString() {
        return "AMapNaviInfo{mCurLinkIndex=" + this.mCurLinkIndex + ", driveTime=" + this.driveTime + ", driveDist=" + this.driveDist + ", routeRemainLightCount=" + this.routeRemainLightCount + ", naviType=" + getNaviType() + ", iconType=" + getIconType() + ", currentRoadName='" + getCurrentRoadName() + "', nextRoadName='" + getNextRoadName() + "', pathRetainDistance=" + getPathRetainDistance() + "}";
    }
}

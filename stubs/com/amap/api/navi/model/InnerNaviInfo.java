// Stand-in for the AMap SDK (com.amap.api.navi.model): a plain stand-in with no map/navigation engine behind it.
package com.amap.api.navi.model;


public class InnerNaviInfo {
    private String roadName;
    public String getRoadName() { return roadName; }
    public void setRoadName(String v) { this.roadName = v; }
    private int naviType, iconType, pathRetainDistance, pathRetainTime, curStepRetainDistance, curStepRetainTime;
    private int curStep, curLink, driveTime, routeRemainLightCount;
    private String currentRoadName, nextRoadName;
    public int getNaviType() { return naviType; }
    public void setNaviType(int v) { this.naviType = v; }
    public int getIconType() { return iconType; }
    public void setIconType(int v) { this.iconType = v; }
    public String getCurrentRoadName() { return currentRoadName; }
    public void setCurrentRoadName(String v) { this.currentRoadName = v; }
    public String getNextRoadName() { return nextRoadName; }
    public void setNextRoadName(String v) { this.nextRoadName = v; }
    public int getPathRetainDistance() { return pathRetainDistance; }
    public void setPathRetainDistance(int v) { this.pathRetainDistance = v; }
    public int getPathRetainTime() { return pathRetainTime; }
    public void setPathRetainTime(int v) { this.pathRetainTime = v; }
    public int getCurStepRetainDistance() { return curStepRetainDistance; }
    public void setCurStepRetainDistance(int v) { this.curStepRetainDistance = v; }
    public int getCurStepRetainTime() { return curStepRetainTime; }
    public void setCurStepRetainTime(int v) { this.curStepRetainTime = v; }
    public int getCurStep() { return curStep; }
    public void setCurStep(int v) { this.curStep = v; }
    public int getCurLink() { return curLink; }
    public void setCurLink(int v) { this.curLink = v; }
    public int getDriveTime() { return driveTime; }
    public void setDriveTime(int v) { this.driveTime = v; }
    public int getRouteRemainLightCount() { return routeRemainLightCount; }
    public void setRouteRemainLightCount(int v) { this.routeRemainLightCount = v; }
}

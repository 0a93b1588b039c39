// Stand-in for the AMap SDK (com.amap.api.navi.model): a plain stand-in with no map/navigation engine behind it.
package com.amap.api.navi.model;


public class NaviInfo {
    private int pathRetainDistance;
    public int getPathRetainDistance() { return pathRetainDistance; }
    public void setPathRetainDistance(int v) { this.pathRetainDistance = v; }
    private int pathRetainTime;
    public int getPathRetainTime() { return pathRetainTime; }
    public void setPathRetainTime(int v) { this.pathRetainTime = v; }
    private String currentRoadName;
    public String getCurrentRoadName() { return currentRoadName; }
    public void setCurrentRoadName(String v) { this.currentRoadName = v; }
    private String nextRoadName;
    public String getNextRoadName() { return nextRoadName; }
    public void setNextRoadName(String v) { this.nextRoadName = v; }
    private int curStepRetainDistance;
    public int getCurStepRetainDistance() { return curStepRetainDistance; }
    public void setCurStepRetainDistance(int v) { this.curStepRetainDistance = v; }
    private int curStepRetainTime;
    public int getCurStepRetainTime() { return curStepRetainTime; }
    public void setCurStepRetainTime(int v) { this.curStepRetainTime = v; }
    private int curStep;
    public int getCurStep() { return curStep; }
    public void setCurStep(int v) { this.curStep = v; }
    private int curLink;
    public int getCurLink() { return curLink; }
    public void setCurLink(int v) { this.curLink = v; }
    private int curPoint;
    public int getCurPoint() { return curPoint; }
    public void setCurPoint(int v) { this.curPoint = v; }
    private int iconType;
    public int getIconType() { return iconType; }
    public void setIconType(int v) { this.iconType = v; }
    private int naviType;
    public int getNaviType() { return naviType; }
    public void setNaviType(int v) { this.naviType = v; }
    private int routeRemainLightCount;
    public int getRouteRemainLightCount() { return routeRemainLightCount; }
    public void setRouteRemainLightCount(int v) { this.routeRemainLightCount = v; }
    private NaviLatLng coord;
    public NaviLatLng getCoord() { return coord; }
    public void setCoord(NaviLatLng v) { this.coord = v; }
    private int currentSpeed;
    public int getCurrentSpeed() { return currentSpeed; }
    public void setCurrentSpeed(int v) { this.currentSpeed = v; }
    private int direction;
    public int getDirection() { return direction; }
    public void setDirection(int v) { this.direction = v; }
    private android.graphics.Bitmap iconBitmap;
    public android.graphics.Bitmap getIconBitmap() { return iconBitmap; }
    public void setIconBitmap(android.graphics.Bitmap v) { this.iconBitmap = v; }
    private AMapNotAvoidInfo notAvoidInfo;
    public AMapNotAvoidInfo getNotAvoidInfo() { return notAvoidInfo; }
    public void setNotAvoidInfo(AMapNotAvoidInfo v) { this.notAvoidInfo = v; }
    private AMapExitDirectionInfo exitDirectionInfo;
    public AMapExitDirectionInfo getExitDirectionInfo() { return exitDirectionInfo; }
    public void setExitDirectionInfo(AMapExitDirectionInfo v) { this.exitDirectionInfo = v; }
    private AMapNaviToViaInfo[] toViaInfo;
    public AMapNaviToViaInfo[] getToViaInfo() { return toViaInfo; }
    public void setToViaInfo(AMapNaviToViaInfo[] v) { this.toViaInfo = v; }
}

// Stand-in for the AMap SDK (com.amap.api.navi.model): a plain stand-in with no map/navigation engine behind it.
package com.amap.api.navi.model;


public class AMapNaviPath {
    private long pathid;
    public long getPathid() { return pathid; }
    public void setPathid(long v) { this.pathid = v; }
    private int allLength;
    public int getAllLength() { return allLength; }
    public void setAllLength(int v) { this.allLength = v; }
    private int allTime;
    public int getAllTime() { return allTime; }
    public void setAllTime(int v) { this.allTime = v; }
    private int tollCost;
    public int getTollCost() { return tollCost; }
    public void setTollCost(int v) { this.tollCost = v; }
    private int strategy;
    public int getStrategy() { return strategy; }
    public void setStrategy(int v) { this.strategy = v; }
    private int trafficLightCount;
    public int getTrafficLightCount() { return trafficLightCount; }
    public void setTrafficLightCount(int v) { this.trafficLightCount = v; }
    private String labels;
    public String getLabels() { return labels; }
    public void setLabels(String v) { this.labels = v; }
    private NaviLatLng startPoint;
    public NaviLatLng getStartPoint() { return startPoint; }
    public void setStartPoint(NaviLatLng v) { this.startPoint = v; }
    private NaviLatLng endPoint;
    public NaviLatLng getEndPoint() { return endPoint; }
    public void setEndPoint(NaviLatLng v) { this.endPoint = v; }
    private NaviLatLng centerForPath;
    public NaviLatLng getCenterForPath() { return centerForPath; }
    public void setCenterForPath(NaviLatLng v) { this.centerForPath = v; }
    private com.amap.api.maps.model.LatLngBounds boundsForPath;
    public com.amap.api.maps.model.LatLngBounds getBoundsForPath() { return boundsForPath; }
    public void setBoundsForPath(com.amap.api.maps.model.LatLngBounds v) { this.boundsForPath = v; }
    private java.util.List<NaviLatLng> wayPoint;
    public java.util.List<NaviLatLng> getWayPoint() { return wayPoint; }
    public void setWayPoint(java.util.List<NaviLatLng> v) { this.wayPoint = v; }
    private java.util.List<NaviLatLng> coordList;
    public java.util.List<NaviLatLng> getCoordList() { return coordList; }
    public void setCoordList(java.util.List<NaviLatLng> v) { this.coordList = v; }
    private java.util.List<AMapNaviStep> steps;
    public java.util.List<AMapNaviStep> getSteps() { return steps; }
    public void setSteps(java.util.List<AMapNaviStep> v) { this.steps = v; }
    private java.util.List<AMapTrafficStatus> trafficStatuses;
    public java.util.List<AMapTrafficStatus> getTrafficStatuses() { return trafficStatuses; }
    public void setTrafficStatuses(java.util.List<AMapTrafficStatus> v) { this.trafficStatuses = v; }
    private java.util.List<AMapNotAvoidInfo> notAvoidInfo;
    public java.util.List<AMapNotAvoidInfo> getNotAvoidInfo() { return notAvoidInfo; }
    public void setNotAvoidInfo(java.util.List<AMapNotAvoidInfo> v) { this.notAvoidInfo = v; }
    public int getStepsCount() { return steps == null ? 0 : steps.size(); }
    private int routeType;
    public int getRouteType() { return routeType; }
    public void setRouteType(int v) { this.routeType = v; }
    private NaviPoi startPoi;
    public NaviPoi getStartPoi() { return startPoi; }
    public void setStartPoi(NaviPoi v) { this.startPoi = v; }
    private NaviPoi endPoi;
    public NaviPoi getEndPoi() { return endPoi; }
    public void setEndPoi(NaviPoi v) { this.endPoi = v; }
}

// Stand-in for the AMap SDK (com.amap.api.navi.model): a plain stand-in with no map/navigation engine behind it.
package com.amap.api.navi.model;


public class AimLessModeCongestionInfo {
    private String roadName;
    public String getRoadName() { return roadName; }
    public void setRoadName(String v) { this.roadName = v; }
    private int congestionStatus;
    public int getCongestionStatus() { return congestionStatus; }
    public void setCongestionStatus(int v) { this.congestionStatus = v; }
}

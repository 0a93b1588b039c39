// Stand-in for the AMap SDK (com.amap.api.navi.model): a plain stand-in with no map/navigation engine behind it.
package com.amap.api.navi.model;


public class NaviCongestionInfo {
    private int totalRemainTime;
    public int getTotalRemainTime() { return totalRemainTime; }
    public void setTotalRemainTime(int v) { this.totalRemainTime = v; }
}

// Stand-in for the AMap SDK (com.amap.api.navi.model): a plain stand-in with no map/navigation engine behind it.
package com.amap.api.navi.model;


public class AMapServiceAreaInfo {
    private String name;
    public String getName() { return name; }
    public void setName(String v) { this.name = v; }
    private int remainDist;
    public int getRemainDist() { return remainDist; }
    public void setRemainDist(int v) { this.remainDist = v; }
    private int type;
    public int getType() { return type; }
    public void setType(int v) { this.type = v; }
}

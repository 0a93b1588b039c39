// Stand-in for the AMap SDK (com.amap.api.navi.model): a plain stand-in with no map/navigation engine behind it.
package com.amap.api.navi.model;


public class AMapTrafficStatus {
    private int length;
    public int getLength() { return length; }
    public void setLength(int v) { this.length = v; }
    private int status;
    public int getStatus() { return status; }
    public void setStatus(int v) { this.status = v; }
    private int linkIndex;
    public int getLinkIndex() { return linkIndex; }
    public void setLinkIndex(int v) { this.linkIndex = v; }
}

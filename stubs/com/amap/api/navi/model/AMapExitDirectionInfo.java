// Stand-in for the AMap SDK (com.amap.api.navi.model): a plain stand-in with no map/navigation engine behind it.
package com.amap.api.navi.model;

public class AMapExitDirectionInfo {
    private String[] exitNameInfo;
    private String[] directionInfo;
    public String[] getExitNameInfo() { return exitNameInfo; }
    public void setExitNameInfo(String[] v) { exitNameInfo = v; }
    public String[] getDirectionInfo() { return directionInfo; }
    public void setDirectionInfo(String[] v) { directionInfo = v; }
    @Override public String toString() { return java.util.Arrays.toString(exitNameInfo) + java.util.Arrays.toString(directionInfo); }
}

/*
 * Holds two string arrays, exit names and directions. Setters and getters pass the same array
 * references, so edits by callers show up here.
 */
package com.amap.data.model;

public class AMapNaviExitBoardInfo {
    private String[] directionInfo;
    private String[] exitNameInfo;

    public String[] getExitNameInfo() {
        return this.exitNameInfo;
    }

    public void setExitNameInfo(String[] exitNameInfo) {
        this.exitNameInfo = exitNameInfo;
    }

    public String[] getDirectionInfo() {
        return this.directionInfo;
    }

    public void setDirectionInfo(String[] directionInfo) {
        this.directionInfo = directionInfo;
    }
}

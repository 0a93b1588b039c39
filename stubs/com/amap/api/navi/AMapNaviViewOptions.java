// Stand-in for the AMap SDK (com.amap.api.navi): a plain stand-in with no map/navigation engine behind it.
package com.amap.api.navi;


/**
 * Every option here starts as false, zero or null, while the SDK's options start with several
 * display features already on, so code that leans on the defaults behaves differently against this
 * stub.
 */
public class AMapNaviViewOptions {
    private int leaderLineEnabled;
    public int getLeaderLineEnabled() { return leaderLineEnabled; }
    public void setLeaderLineEnabled(int v) { this.leaderLineEnabled = v; }
    private boolean autoLockCar;
    public boolean isAutoLockCar() { return autoLockCar; }
    public void setAutoLockCar(boolean v) { this.autoLockCar = v; }
    private boolean autoChangeZoom;
    public boolean isAutoChangeZoom() { return autoChangeZoom; }
    public void setAutoChangeZoom(boolean v) { this.autoChangeZoom = v; }
    private boolean autoDisplayOverview;
    public boolean isAutoDisplayOverview() { return autoDisplayOverview; }
    public void setAutoDisplayOverview(boolean v) { this.autoDisplayOverview = v; }
    private boolean realCrossDisplayShow;
    public boolean isRealCrossDisplayShow() { return realCrossDisplayShow; }
    public void setRealCrossDisplayShow(boolean v) { this.realCrossDisplayShow = v; }
    private boolean modeCrossDisplayShow;
    public boolean isModeCrossDisplayShow() { return modeCrossDisplayShow; }
    public void setModeCrossDisplayShow(boolean v) { this.modeCrossDisplayShow = v; }
    private boolean eyrieCrossDisplay;
    public boolean isEyrieCrossDisplay() { return eyrieCrossDisplay; }
    public void setEyrieCrossDisplay(boolean v) { this.eyrieCrossDisplay = v; }
    private boolean laneInfoShow;
    public boolean isLaneInfoShow() { return laneInfoShow; }
    public void setLaneInfoShow(boolean v) { this.laneInfoShow = v; }
    private boolean layoutVisible;
    public boolean isLayoutVisible() { return layoutVisible; }
    public void setLayoutVisible(boolean v) { this.layoutVisible = v; }
    private com.amap.api.navi.model.RouteOverlayOptions routeOverlayOptions;
    public com.amap.api.navi.model.RouteOverlayOptions getRouteOverlayOptions() { return routeOverlayOptions; }
    public void setRouteOverlayOptions(com.amap.api.navi.model.RouteOverlayOptions v) { this.routeOverlayOptions = v; }
    private android.graphics.Bitmap endPointBitmap;
    public android.graphics.Bitmap getEndPointBitmap() { return endPointBitmap; }
    public void setEndPointBitmap(android.graphics.Bitmap v) { this.endPointBitmap = v; }
    private android.graphics.Bitmap carBitmap;
    public android.graphics.Bitmap getCarBitmap() { return carBitmap; }
    public void setCarBitmap(android.graphics.Bitmap v) { this.carBitmap = v; }
}

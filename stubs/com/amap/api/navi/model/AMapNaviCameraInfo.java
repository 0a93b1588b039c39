// Stand-in for the AMap SDK (com.amap.api.navi.model): a plain stand-in with no map/navigation engine behind it.
package com.amap.api.navi.model;


public class AMapNaviCameraInfo {
    private int cameraType;
    public int getCameraType() { return cameraType; }
    public void setCameraType(int v) { this.cameraType = v; }
    private int cameraDistance;
    public int getCameraDistance() { return cameraDistance; }
    public void setCameraDistance(int v) { this.cameraDistance = v; }
    private int cameraSpeed;
    public int getCameraSpeed() { return cameraSpeed; }
    public void setCameraSpeed(int v) { this.cameraSpeed = v; }
    private double x;
    public double getX() { return x; }
    public void setX(double v) { this.x = v; }
    private double y;
    public double getY() { return y; }
    public void setY(double v) { this.y = v; }
}

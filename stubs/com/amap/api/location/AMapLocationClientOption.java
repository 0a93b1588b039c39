// Stand-in for the AMap SDK (com.amap.api.location): a plain stand-in with no map/navigation engine behind it.
package com.amap.api.location;


public class AMapLocationClientOption {
    public enum AMapLocationMode { Battery_Saving, Device_Sensors, Hight_Accuracy }
    public enum AMapLocationPurpose { SignIn, Transport, Sport }
    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private long interval = 2000L;
    private boolean onceLocation;
    private boolean needAddress = true;
    private long httpTimeOut = 30000L;
    public AMapLocationMode getLocationMode() { return locationMode; }
    public AMapLocationClientOption setLocationMode(AMapLocationMode m) { locationMode = m; return this; }
    public long getInterval() { return interval; }
    public AMapLocationClientOption setInterval(long v) { interval = v; return this; }
    public boolean isOnceLocation() { return onceLocation; }
    public AMapLocationClientOption setOnceLocation(boolean v) { onceLocation = v; return this; }
    /**
     * setOnceLocationLatest and the other setters that only return this ignore their argument
     * here, and isNoLocReqCgiEnable always gives false, while the SDK keeps each of these settings
     * and acts on it.
     */
    public AMapLocationClientOption setOnceLocationLatest(boolean v) { return this; }
    public boolean isNeedAddress() { return needAddress; }
    public AMapLocationClientOption setNeedAddress(boolean v) { needAddress = v; return this; }
    public AMapLocationClientOption setMockEnable(boolean v) { return this; }
    public AMapLocationClientOption setLocationCacheEnable(boolean v) { return this; }
    public void setCacheTimeOut(long v) { }
    public AMapLocationClientOption setHttpTimeOut(long v) { httpTimeOut = v; return this; }
    public AMapLocationClientOption setSensorEnable(boolean v) { return this; }
    public AMapLocationClientOption setWifiScan(boolean v) { return this; }
    public AMapLocationClientOption setGpsFirst(boolean v) { return this; }
    public AMapLocationClientOption setLocationPurpose(AMapLocationPurpose p) { return this; }
    public AMapLocationClientOption setNoLocReqCgiEnable(boolean v) { return this; }
    public boolean isNoLocReqCgiEnable() { return false; }
}

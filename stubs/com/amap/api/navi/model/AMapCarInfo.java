// Stand-in for the AMap SDK (com.amap.api.navi.model): a plain stand-in with no map/navigation engine behind it.
package com.amap.api.navi.model;


public class AMapCarInfo {
    private String carNumber;
    public String getCarNumber() { return carNumber; }
    public void setCarNumber(String v) { this.carNumber = v; }
    private String carType;
    public String getCarType() { return carType; }
    public void setCarType(String v) { this.carType = v; }
    private boolean restriction;
    public boolean isRestriction() { return restriction; }
    public void setRestriction(boolean v) { this.restriction = v; }
}

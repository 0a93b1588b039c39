// Stand-in for the AMap SDK (com.amap.api.navi.model): a plain stand-in with no map/navigation engine behind it.
package com.amap.api.navi.model;


public class AMapCalcRouteResult {
    private int errorCode;
    public int getErrorCode() { return errorCode; }
    public void setErrorCode(int v) { this.errorCode = v; }
    private String errorDetail;
    public String getErrorDetail() { return errorDetail; }
    public void setErrorDetail(String v) { this.errorDetail = v; }
    private String errorDescription;
    public String getErrorDescription() { return errorDescription; }
    public void setErrorDescription(String v) { this.errorDescription = v; }
    private int calcRouteType;
    public int getCalcRouteType() { return calcRouteType; }
    public void setCalcRouteType(int v) { this.calcRouteType = v; }
    private int[] routeid;
    public int[] getRouteid() { return routeid; }
    public void setRouteid(int[] v) { this.routeid = v; }
}

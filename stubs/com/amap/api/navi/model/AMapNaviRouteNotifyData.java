// Stand-in for the AMap SDK (com.amap.api.navi.model): a plain stand-in with no map/navigation engine behind it.
package com.amap.api.navi.model;


public class AMapNaviRouteNotifyData {
    private int notifyType;
    public int getNotifyType() { return notifyType; }
    public void setNotifyType(int v) { this.notifyType = v; }
    private String reason;
    public String getReason() { return reason; }
    public void setReason(String v) { this.reason = v; }
    private String subTitle;
    public String getSubTitle() { return subTitle; }
    public void setSubTitle(String v) { this.subTitle = v; }
    private boolean success;
    public boolean isSuccess() { return success; }
    public void setSuccess(boolean v) { this.success = v; }
}

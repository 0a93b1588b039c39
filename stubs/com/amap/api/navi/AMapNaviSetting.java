// Stand-in for the AMap SDK (com.amap.api.navi): a plain stand-in with no map/navigation engine behind it.
package com.amap.api.navi;


public class AMapNaviSetting {
    private boolean screenAlwaysBright;
    public boolean isScreenAlwaysBright() { return screenAlwaysBright; }
    public void setScreenAlwaysBright(boolean v) { this.screenAlwaysBright = v; }
    private boolean trafficStatusUpdateEnabled;
    public boolean isTrafficStatusUpdateEnabled() { return trafficStatusUpdateEnabled; }
    public void setTrafficStatusUpdateEnabled(boolean v) { this.trafficStatusUpdateEnabled = v; }
}

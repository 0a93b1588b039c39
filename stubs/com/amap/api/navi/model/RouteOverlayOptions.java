// Stand-in for the AMap SDK (com.amap.api.navi.model): a plain stand-in with no map/navigation engine behind it.
package com.amap.api.navi.model;


public class RouteOverlayOptions {
    private android.graphics.Bitmap fairWayRes, smoothTraffic, unknownTraffic, slowTraffic, jamTraffic, veryJamTraffic;
    public android.graphics.Bitmap getFairWayRes() { return fairWayRes; }
    public void setFairWayRes(android.graphics.Bitmap b) { fairWayRes = b; }
    public android.graphics.Bitmap getSmoothTraffic() { return smoothTraffic; }
    public void setSmoothTraffic(android.graphics.Bitmap b) { smoothTraffic = b; }
    public android.graphics.Bitmap getUnknownTraffic() { return unknownTraffic; }
    public void setUnknownTraffic(android.graphics.Bitmap b) { unknownTraffic = b; }
    public android.graphics.Bitmap getSlowTraffic() { return slowTraffic; }
    public void setSlowTraffic(android.graphics.Bitmap b) { slowTraffic = b; }
    public android.graphics.Bitmap getJamTraffic() { return jamTraffic; }
    public void setJamTraffic(android.graphics.Bitmap b) { jamTraffic = b; }
    public android.graphics.Bitmap getVeryJamTraffic() { return veryJamTraffic; }
    public void setVeryJamTraffic(android.graphics.Bitmap b) { veryJamTraffic = b; }
    private int lineWidth;
    public int getLineWidth() { return lineWidth; }
    public void setLineWidth(int v) { this.lineWidth = v; }
}

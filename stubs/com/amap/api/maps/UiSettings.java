// Stand-in for the AMap SDK (com.amap.api.maps): a plain stand-in with no map/navigation engine behind it.
package com.amap.api.maps;

public class UiSettings {
    private boolean zoomControlsEnabled;
    private boolean myLocationButtonEnabled;
    private int logoLeftMargin;
    private int logoBottomMargin;
    public boolean isZoomControlsEnabled() { return zoomControlsEnabled; }
    public void setZoomControlsEnabled(boolean v) { zoomControlsEnabled = v; }
    public boolean isMyLocationButtonEnabled() { return myLocationButtonEnabled; }
    public void setMyLocationButtonEnabled(boolean v) { myLocationButtonEnabled = v; }
    public void setLogoLeftMargin(int v) { logoLeftMargin = v; }
    public void setLogoBottomMargin(int v) { logoBottomMargin = v; }
}

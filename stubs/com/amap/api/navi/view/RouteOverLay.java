// Stand-in for the AMap SDK (com.amap.api.navi.view): a plain stand-in with no map/navigation engine behind it.
package com.amap.api.navi.view;

import android.content.Context;
import android.graphics.Bitmap;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.RouteOverlayOptions;

/** A route drawn on a map. With no renderer it only keeps its settings and whether it is shown. */
public class RouteOverLay {
    protected BitmapDescriptor routeStartIcon;
    protected BitmapDescriptor routeEndIcon;
    protected BitmapDescriptor passRoute;
    private final AMap map;
    private final AMapNaviPath path;
    private RouteOverlayOptions routeOverlayOptions;
    private boolean trafficLine;
    private boolean lightsVisible;
    private boolean naviArrowVisible;
    private boolean passRouteVisible;
    private boolean arrowOnRoute;
    private Bitmap startPointBitmap;
    private Bitmap endPointBitmap;
    private Bitmap wayPointBitmap;
    private boolean onMap;

    public RouteOverLay(AMap map, AMapNaviPath path, Context context) {
        this.map = map;
        this.path = path;
    }

    public AMapNaviPath getAMapNaviPath() { return path; }
    public RouteOverlayOptions getRouteOverlayOptions() { return routeOverlayOptions; }
    public void setRouteOverlayOptions(RouteOverlayOptions options) { routeOverlayOptions = options; }
    public void setTrafficLine(boolean v) { trafficLine = v; }
    public void setLightsVisible(boolean v) { lightsVisible = v; }
    public boolean isNaviArrowVisible() { return naviArrowVisible; }
    public void setNaviArrowVisible(boolean v) { naviArrowVisible = v; }
    public void setPassRouteVisible(boolean v) { passRouteVisible = v; }
    public boolean isArrowOnRoute() { return arrowOnRoute; }
    public void setArrowOnRoute(boolean v) { arrowOnRoute = v; }
    public void setStartPointBitmap(Bitmap b) { startPointBitmap = b; }
    public void setEndPointBitmap(Bitmap b) { endPointBitmap = b; }
    public void setWayPointBitmap(Bitmap b) { wayPointBitmap = b; }
    /**
     * Draws nothing, only marking the route shown when a map was given; the SDK draws the route
     * lines and markers here.
     */
    public void addToMap() { onMap = map != null; }
    public void removeFromMap() { onMap = false; }
    public boolean isOnMap() { return onMap; }
    /**
     * Empty, whereas the SDK moves the map camera to fit the whole route.
     */
    public void zoomToSpan() { }
    public void zoomToSpan(int left, int right, int top, int bottom, AMapNaviPath path) { }
    public void destroy() { onMap = false; }
}

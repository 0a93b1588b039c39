// Stand-in for the AMap SDK (com.amap.api.navi): a plain stand-in with no map/navigation engine behind it.
package com.amap.api.navi;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amap.api.maps.AMap;

/** A navigation view with no renderer: an empty frame holding its AMap, options and modes. */
public class AMapNaviView extends FrameLayout {
    public static final int CAR_UP_MODE = 0;
    public static final int NORTH_UP_MODE = 1;
    private final AMap map = new AMap();

    public AMapNaviView(Context context) { super(context); com.amap.api.maps.model.BitmapDescriptorFactory.init(context); }
    public AMapNaviView(Context context, AttributeSet attrs) { super(context, attrs); com.amap.api.maps.model.BitmapDescriptorFactory.init(context); }

    public AMap getMap() { return map; }
    /**
     * Lifecycle calls do nothing in this stub, unlike the SDK view, whose map rendering needs the
     * host to forward create, resume, pause, destroy and save-state to it.
     */
    public void onCreate(Bundle bundle) { }
    public void onResume() { }
    public void onPause() { }
    public void onDestroy() { }
    public void onSaveInstanceState(Bundle outState) { }

    @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) { super.onSizeChanged(w, h, oldw, oldh); map.setSize(w, h); }
    private AMapNaviViewOptions viewOptions = new AMapNaviViewOptions();
    private AMapNaviViewListener listener;
    private int naviMode;
    private int showMode;

    public AMapNaviView(Context context, AMapNaviViewOptions options) { this(context); if (options != null) viewOptions = options; }

    public AMapNaviViewOptions getViewOptions() { return viewOptions; }
    public void setViewOptions(AMapNaviViewOptions options) { viewOptions = options; }
    public void setAMapNaviViewListener(AMapNaviViewListener l) { listener = l; }
    public int getNaviMode() { return naviMode; }
    public void setNaviMode(int mode) { naviMode = mode; if (listener != null) listener.onNaviMapMode(mode); }
    public int getShowMode() { return showMode; }
    public void setShowMode(int mode) { showMode = mode; if (listener != null) listener.onNaviViewShowMode(mode); }
}

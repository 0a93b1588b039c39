// Stand-in for the AMap SDK (com.amap.api.maps): a plain stand-in with no map/navigation engine behind it.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A map view with no renderer: an empty frame holding its AMap. */
public class TextureMapView extends FrameLayout {
    private final AMap map = new AMap();

    public TextureMapView(Context context) { super(context); com.amap.api.maps.model.BitmapDescriptorFactory.init(context); }
    public TextureMapView(Context context, AttributeSet attrs) { super(context, attrs); com.amap.api.maps.model.BitmapDescriptorFactory.init(context); }

    public AMap getMap() { return map; }
    public void onCreate(Bundle bundle) { }
    public void onResume() { }
    public void onPause() { }
    public void onDestroy() { }
    public void onSaveInstanceState(Bundle outState) { }

    @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) { super.onSizeChanged(w, h, oldw, oldh); map.setSize(w, h); }
}

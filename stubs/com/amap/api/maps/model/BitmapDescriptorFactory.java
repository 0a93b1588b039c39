// Stand-in for the AMap SDK (com.amap.api.maps.model): a plain stand-in with no map/navigation engine behind it.
package com.amap.api.maps.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapDescriptorFactory {
    private static android.content.Context context;
    private BitmapDescriptorFactory() { }
    /** Set by the map views when they are created, so resources can be decoded. */
    public static void init(android.content.Context c) { if (c != null) context = c.getApplicationContext(); }
    public static BitmapDescriptor fromBitmap(Bitmap bitmap) { return bitmap == null ? null : new BitmapDescriptor(bitmap); }
    public static BitmapDescriptor fromResource(int resId) {
        return context == null ? null : fromBitmap(BitmapFactory.decodeResource(context.getResources(), resId));
    }
}

// Stand-in for the AMap SDK (com.amap.api.maps.model): a plain stand-in with no map/navigation engine behind it.
package com.amap.api.maps.model;

public final class BitmapDescriptor {
    private final android.graphics.Bitmap bitmap;
    public BitmapDescriptor(android.graphics.Bitmap bitmap) { this.bitmap = bitmap; }
    public android.graphics.Bitmap getBitmap() { return bitmap; }
}

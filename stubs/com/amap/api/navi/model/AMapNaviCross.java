// Stand-in for the AMap SDK (com.amap.api.navi.model): a plain stand-in with no map/navigation engine behind it.
package com.amap.api.navi.model;


public class AMapNaviCross {
    private android.graphics.Bitmap bitmap;
    public android.graphics.Bitmap getBitmap() { return bitmap; }
    public void setBitmap(android.graphics.Bitmap v) { this.bitmap = v; }
    private int width;
    public int getWidth() { return width; }
    public void setWidth(int v) { this.width = v; }
    private int height;
    public int getHeight() { return height; }
    public void setHeight(int v) { this.height = v; }
}

// Stand-in for the AMap SDK (com.amap.api.services.poisearch): a plain stand-in with no map/navigation engine behind it.
package com.amap.api.services.poisearch;


public class PoiItemExtension {
    private String opentime;
    public String getOpentime() { return opentime; }
    public void setOpentime(String v) { this.opentime = v; }
    private String mRating;
    public String getMRating() { return mRating; }
    public void setMRating(String v) { this.mRating = v; }
    public PoiItemExtension(String opentime, String rating) { this.opentime = opentime; this.mRating = rating; }
}

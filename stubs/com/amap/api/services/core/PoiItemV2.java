// Stand-in for the AMap SDK (com.amap.api.services.core): a plain stand-in with no map/navigation engine behind it.
package com.amap.api.services.core;


public class PoiItemV2 extends PoiItem {
    public PoiItemV2(String id, LatLonPoint point, String title, String snippet) { super(id, point, title, snippet); }
}

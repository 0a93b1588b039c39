// Stand-in for the AMap SDK (com.amap.api.services.poisearch): a plain stand-in with no map/navigation engine behind it.
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItemV2;

public class PoiResultV2 {
    private java.util.ArrayList<PoiItemV2> pois;
    public java.util.ArrayList<PoiItemV2> getPois() { return pois; }
    public void setPois(java.util.ArrayList<PoiItemV2> v) { this.pois = v; }
    private PoiSearchV2.Query query;
    public PoiSearchV2.Query getQuery() { return query; }
    public void setQuery(PoiSearchV2.Query v) { this.query = v; }
    private int pageCount;
    public int getPageCount() { return pageCount; }
    public void setPageCount(int v) { this.pageCount = v; }
}

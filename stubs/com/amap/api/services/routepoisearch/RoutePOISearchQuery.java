// Stand-in for the AMap SDK (com.amap.api.services.routepoisearch): a plain stand-in with no map/navigation engine behind it.
package com.amap.api.services.routepoisearch;

import com.amap.api.services.core.LatLonPoint;

public class RoutePOISearchQuery {
    private LatLonPoint from;
    public LatLonPoint getFrom() { return from; }
    public void setFrom(LatLonPoint v) { this.from = v; }
    private LatLonPoint to;
    public LatLonPoint getTo() { return to; }
    public void setTo(LatLonPoint v) { this.to = v; }
    private int mode;
    public int getMode() { return mode; }
    public void setMode(int v) { this.mode = v; }
    private RoutePOISearch.RoutePOISearchType searchType;
    public RoutePOISearch.RoutePOISearchType getSearchType() { return searchType; }
    public void setSearchType(RoutePOISearch.RoutePOISearchType v) { this.searchType = v; }
    private int range;
    public int getRange() { return range; }
    public void setRange(int v) { this.range = v; }
    public RoutePOISearchQuery(LatLonPoint from, LatLonPoint to, int mode, RoutePOISearch.RoutePOISearchType searchType, int range) { this.from = from; this.to = to; this.mode = mode; this.searchType = searchType; this.range = range; }
}

// Stand-in for the AMap SDK (com.amap.api.services.routepoisearch): a plain stand-in with no map/navigation engine behind it.
package com.amap.api.services.routepoisearch;


public class RoutePOISearchResult {
    private java.util.List<RoutePOIItem> routePois;
    public java.util.List<RoutePOIItem> getRoutePois() { return routePois; }
    public void setRoutePois(java.util.List<RoutePOIItem> v) { this.routePois = v; }
    private RoutePOISearchQuery query;
    public RoutePOISearchQuery getQuery() { return query; }
    public void setQuery(RoutePOISearchQuery v) { this.query = v; }
}

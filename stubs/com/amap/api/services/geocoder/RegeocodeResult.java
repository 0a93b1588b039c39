// Stand-in for the AMap SDK (com.amap.api.services.geocoder): a plain stand-in with no map/navigation engine behind it.
package com.amap.api.services.geocoder;


public class RegeocodeResult {
    private RegeocodeQuery regeocodeQuery;
    public RegeocodeQuery getRegeocodeQuery() { return regeocodeQuery; }
    public void setRegeocodeQuery(RegeocodeQuery v) { this.regeocodeQuery = v; }
    private RegeocodeAddress regeocodeAddress;
    public RegeocodeAddress getRegeocodeAddress() { return regeocodeAddress; }
    public void setRegeocodeAddress(RegeocodeAddress v) { this.regeocodeAddress = v; }
    public RegeocodeResult(RegeocodeQuery query, RegeocodeAddress address) { this.regeocodeQuery = query; this.regeocodeAddress = address; }
}

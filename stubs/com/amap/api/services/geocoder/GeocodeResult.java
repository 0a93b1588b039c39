// Stand-in for the AMap SDK (com.amap.api.services.geocoder): a plain stand-in with no map/navigation engine behind it.
package com.amap.api.services.geocoder;


public class GeocodeResult {
    private java.util.List<GeocodeAddress> geocodeAddressList = new java.util.ArrayList<>();
    public java.util.List<GeocodeAddress> getGeocodeAddressList() { return geocodeAddressList; }
    public void setGeocodeAddressList(java.util.List<GeocodeAddress> v) { geocodeAddressList = v; }
}

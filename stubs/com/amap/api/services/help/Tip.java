// Stand-in for the AMap SDK (com.amap.api.services.help): a plain stand-in with no map/navigation engine behind it.
package com.amap.api.services.help;


public class Tip {
    private String poiID;
    public String getPoiID() { return poiID; }
    public void setPoiID(String v) { this.poiID = v; }
    private com.amap.api.services.core.LatLonPoint point;
    public com.amap.api.services.core.LatLonPoint getPoint() { return point; }
    public void setPoint(com.amap.api.services.core.LatLonPoint v) { this.point = v; }
    private String name;
    public String getName() { return name; }
    public void setName(String v) { this.name = v; }
    private String district;
    public String getDistrict() { return district; }
    public void setDistrict(String v) { this.district = v; }
    private String adcode;
    public String getAdcode() { return adcode; }
    public void setAdcode(String v) { this.adcode = v; }
    private String address;
    public String getAddress() { return address; }
    public void setAddress(String v) { this.address = v; }
}

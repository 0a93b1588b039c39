// Stand-in for the AMap SDK (com.amap.api.services.help): a plain stand-in with no map/navigation engine behind it.
package com.amap.api.services.help;


public class InputtipsQuery {
    private String keyword;
    public String getKeyword() { return keyword; }
    public void setKeyword(String v) { this.keyword = v; }
    private String city;
    public String getCity() { return city; }
    public void setCity(String v) { this.city = v; }
    private boolean cityLimit;
    public boolean getCityLimit() { return cityLimit; }
    public void setCityLimit(boolean v) { this.cityLimit = v; }
    private com.amap.api.services.core.LatLonPoint location;
    public com.amap.api.services.core.LatLonPoint getLocation() { return location; }
    public void setLocation(com.amap.api.services.core.LatLonPoint v) { this.location = v; }
    public InputtipsQuery(String keyword, String city) { this.keyword = keyword; this.city = city; }
}

// Stand-in for the AMap SDK (com.amap.api.services.core): a plain stand-in with no map/navigation engine behind it.
package com.amap.api.services.core;


public class PoiItem {
    private String poiId;
    public String getPoiId() { return poiId; }
    public void setPoiId(String v) { this.poiId = v; }
    private LatLonPoint latLonPoint;
    public LatLonPoint getLatLonPoint() { return latLonPoint; }
    public void setLatLonPoint(LatLonPoint v) { this.latLonPoint = v; }
    private String title;
    public String getTitle() { return title; }
    public void setTitle(String v) { this.title = v; }
    private String snippet;
    public String getSnippet() { return snippet; }
    public void setSnippet(String v) { this.snippet = v; }
    private String typeCode;
    public String getTypeCode() { return typeCode; }
    public void setTypeCode(String v) { this.typeCode = v; }
    private String typeDes;
    public String getTypeDes() { return typeDes; }
    public void setTypeDes(String v) { this.typeDes = v; }
    private String adCode;
    public String getAdCode() { return adCode; }
    public void setAdCode(String v) { this.adCode = v; }
    private String adName;
    public String getAdName() { return adName; }
    public void setAdName(String v) { this.adName = v; }
    private String cityCode;
    public String getCityCode() { return cityCode; }
    public void setCityCode(String v) { this.cityCode = v; }
    private String cityName;
    public String getCityName() { return cityName; }
    public void setCityName(String v) { this.cityName = v; }
    private String provinceName;
    public String getProvinceName() { return provinceName; }
    public void setProvinceName(String v) { this.provinceName = v; }
    private String provinceCode;
    public String getProvinceCode() { return provinceCode; }
    public void setProvinceCode(String v) { this.provinceCode = v; }
    private String tel;
    public String getTel() { return tel; }
    public void setTel(String v) { this.tel = v; }
    private int distance;
    public int getDistance() { return distance; }
    public void setDistance(int v) { this.distance = v; }
    private String businessArea;
    public String getBusinessArea() { return businessArea; }
    public void setBusinessArea(String v) { this.businessArea = v; }
    private LatLonPoint enter;
    public LatLonPoint getEnter() { return enter; }
    public void setEnter(LatLonPoint v) { this.enter = v; }
    private LatLonPoint exit;
    public LatLonPoint getExit() { return exit; }
    public void setExit(LatLonPoint v) { this.exit = v; }
    private java.util.List<com.amap.api.services.poisearch.SubPoiItem> subPois;
    public java.util.List<com.amap.api.services.poisearch.SubPoiItem> getSubPois() { return subPois; }
    public void setSubPois(java.util.List<com.amap.api.services.poisearch.SubPoiItem> v) { this.subPois = v; }
    private com.amap.api.services.poisearch.PoiItemExtension poiExtension;
    public com.amap.api.services.poisearch.PoiItemExtension getPoiExtension() { return poiExtension; }
    public void setPoiExtension(com.amap.api.services.poisearch.PoiItemExtension v) { this.poiExtension = v; }
    private boolean focus;
    public boolean isFocus() { return focus; }
    public void setFocus(boolean v) { this.focus = v; }
    public PoiItem(String id, LatLonPoint point, String title, String snippet) { this.poiId = id; this.latLonPoint = point; this.title = title; this.snippet = snippet; }
    public String getID() { return poiId; }
    public void setID(String id) { this.poiId = id; }
    public LatLonPoint getPoint() { return latLonPoint; }
    public void setPoint(LatLonPoint p) { this.latLonPoint = p; }
}

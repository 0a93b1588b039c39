// Stand-in for the AMap SDK (com.amap.api.services.geocoder): a plain stand-in with no map/navigation engine behind it.
package com.amap.api.services.geocoder;


public class RegeocodeAddress {
    private String formatAddress;
    public String getFormatAddress() { return formatAddress; }
    public void setFormatAddress(String v) { this.formatAddress = v; }
    private String country;
    public String getCountry() { return country; }
    public void setCountry(String v) { this.country = v; }
    private String province;
    public String getProvince() { return province; }
    public void setProvince(String v) { this.province = v; }
    private String city;
    public String getCity() { return city; }
    public void setCity(String v) { this.city = v; }
    private String cityCode;
    public String getCityCode() { return cityCode; }
    public void setCityCode(String v) { this.cityCode = v; }
    private String district;
    public String getDistrict() { return district; }
    public void setDistrict(String v) { this.district = v; }
    private String adCode;
    public String getAdCode() { return adCode; }
    public void setAdCode(String v) { this.adCode = v; }
    private String township;
    public String getTownship() { return township; }
    public void setTownship(String v) { this.township = v; }
    private String neighborhood;
    public String getNeighborhood() { return neighborhood; }
    public void setNeighborhood(String v) { this.neighborhood = v; }
    private String building;
    public String getBuilding() { return building; }
    public void setBuilding(String v) { this.building = v; }
    private java.util.List<com.amap.api.services.core.PoiItem> pois;
    public java.util.List<com.amap.api.services.core.PoiItem> getPois() { return pois; }
    public void setPois(java.util.List<com.amap.api.services.core.PoiItem> v) { this.pois = v; }
}

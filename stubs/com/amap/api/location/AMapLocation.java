// Stand-in for the AMap SDK (com.amap.api.location): a plain stand-in with no map/navigation engine behind it.
package com.amap.api.location;


public class AMapLocation extends android.location.Location {
    private int errorCode;
    public int getErrorCode() { return errorCode; }
    public void setErrorCode(int v) { this.errorCode = v; }
    private String errorInfo;
    public String getErrorInfo() { return errorInfo; }
    public void setErrorInfo(String v) { this.errorInfo = v; }
    private String address;
    public String getAddress() { return address; }
    public void setAddress(String v) { this.address = v; }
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
    private String street;
    public String getStreet() { return street; }
    public void setStreet(String v) { this.street = v; }
    private String streetNum;
    public String getStreetNum() { return streetNum; }
    public void setStreetNum(String v) { this.streetNum = v; }
    private String poiName;
    public String getPoiName() { return poiName; }
    public void setPoiName(String v) { this.poiName = v; }
    private String aoiName;
    public String getAoiName() { return aoiName; }
    public void setAoiName(String v) { this.aoiName = v; }
    private int locationType;
    public int getLocationType() { return locationType; }
    public void setLocationType(int v) { this.locationType = v; }
    private String description;
    public String getDescription() { return description; }
    public void setDescription(String v) { this.description = v; }
    public static final int LOCATION_SUCCESS = 0;
    public static final int ERROR_CODE_FAILURE_LOCATION = 4;
    public AMapLocation(String provider) { super(provider); }
    public AMapLocation(android.location.Location location) { super(location); }
    private int gpsAccuracyStatus;
    public int getGpsAccuracyStatus() { return gpsAccuracyStatus; }
    public void setGpsAccuracyStatus(int v) { this.gpsAccuracyStatus = v; }
    private int conScenario;
    public int getConScenario() { return conScenario; }
    public void setConScenario(int v) { this.conScenario = v; }
}

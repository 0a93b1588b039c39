package com.amap.data.model;

/**
 * A named place of a route: name, POI id and position.
 */
public class AMapPoiInfo
{
  private final String name;
  private final String poiId;
  private final double latitude;
  private final double longitude;

  public AMapPoiInfo(String name, String poiId, double latitude, double longitude)
  {
    this.name = name;
    this.poiId = poiId;
    this.latitude = latitude;
    this.longitude = longitude;
  }

  public String getName()
  {
    return this.name;
  }

  public String getPoiId()
  {
    return this.poiId;
  }

  public double getLatitude()
  {
    return this.latitude;
  }

  public double getLongitude()
  {
    return this.longitude;
  }
}

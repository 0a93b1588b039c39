package com.amap.data.model;

/**
 * A point of the navigation data, latitude and longitude in degrees.
 */
public class AMapNaviPoint
{
  private double latitude;
  private double longitude;

  public AMapNaviPoint() {}

  public AMapNaviPoint(double latitude, double longitude)
  {
    this.latitude = latitude;
    this.longitude = longitude;
  }

  public double getLatitude()
  {
    return this.latitude;
  }

  public void setLatitude(double latitude)
  {
    this.latitude = latitude;
  }

  public double getLongitude()
  {
    return this.longitude;
  }

  public void setLongitude(double longitude)
  {
    this.longitude = longitude;
  }
}

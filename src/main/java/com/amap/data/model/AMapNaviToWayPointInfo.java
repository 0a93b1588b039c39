package com.amap.data.model;

/**
 * Distance, time and point for a way point, plus a traffic light count and a constant POI id.
 */
public class AMapNaviToWayPointInfo
{
  private int distance;
  private AMapNaviPoint point;
  private int time;
  /**
   * Nothing in this class assigns it after initialization, so getTrafficlightNum() returns 0.
   */
  private int trafficlightNum = 0;
  
  public int getDistance()
  {
    return this.distance;
  }
  
  /**
   * Always returns the string "-1", whatever values have been set.
   */
  public String getPoiId()
  {
    return "-1";
  }
  
  public AMapNaviPoint getPoint()
  {
    return this.point;
  }
  
  public int getTime()
  {
    return this.time;
  }
  
  public int getTrafficlightNum()
  {
    return this.trafficlightNum;
  }
  
  public void setDistance(int distance)
  {
    this.distance = distance;
  }
  
  public void setPoint(AMapNaviPoint point)
  {
    this.point = point;
  }
  
  public void setTime(int time)
  {
    this.time = time;
  }
}

package com.amap.data.model;

/**
 * Describes a way point by an id string, a point and the index of its segment in the route.
 */
public class AMapNaviRouteWayPointInfo
{
  private String mid;
  private AMapNaviPoint point;
  private int segmentIndexInRoute;
  
  public String getMid()
  {
    return this.mid;
  }
  
  public AMapNaviPoint getPoint()
  {
    return this.point;
  }
  
  /**
   * Always returns -1, whatever values have been set on this object.
   */
  public int getPointIndexInRoute()
  {
    return -1;
  }
  
  public int getSegmentIndexInRoute()
  {
    return this.segmentIndexInRoute;
  }
  
  public void setMid(String mid)
  {
    this.mid = mid;
  }
  
  public void setPoint(AMapNaviPoint point)
  {
    this.point = point;
  }
  
  public void setSegmentIndexInRoute(int segmentIndexInRoute)
  {
    this.segmentIndexInRoute = segmentIndexInRoute;
  }
}

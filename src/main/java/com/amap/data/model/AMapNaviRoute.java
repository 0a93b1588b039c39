/*
 * A mutable route model holding totals (length, time, traffic lights, step count), start and end
 * points with their POI info, bounds, a center point, an array of segments and an array of way
 * points, each reachable through a plain getter and setter. clone() builds a new instance by
 * passing every field through the setters, so the copy can be changed field by field without
 * touching the original.
 */
package com.amap.data.model;

public class AMapNaviRoute
  implements Cloneable
{
  private int allLength;
  private int allTime;
  private AMapNaviPoint endPoi;
  private AMapPoiInfo endPoiInfo;
  private AMapNaviSegment[] mSteps;
  /**
   * Stored apart from the path id of any AMapNaviRouteEntry that wraps this route; nothing here
   * keeps the two equal.
   */
  private long pathId;
  private AMapNaviPointBounds routeBounds;
  private AMapNaviPoint routeCenterPoint;
  private AMapNaviPoint startPoi;
  private AMapPoiInfo startPoiInfo;
  /**
   * Set independently of mSteps, so it need not match mSteps.length; a route with three segments
   * can still report a count of zero if setStepsCount is never called.
   */
  private int stepsCount;
  private int trafficLightCount;
  private AMapNaviRouteWayPointInfo[] wayPoints;
  
  /**
   * Copies references, not contents: the copy shares the same segment and way point arrays,
   * points, bounds and POI info objects, so writing into an element of getSteps() on either route
   * is seen by both, while calling a setter on one leaves the other unchanged.
   */
  public AMapNaviRoute clone()
  {
    AMapNaviRoute route = new AMapNaviRoute();
    route.setPathid(this.pathId);
    route.setAllLength(this.allLength);
    route.setAllTime(this.allTime);
    route.setRouteBounds(this.routeBounds);
    route.setRouteCenterPoint(this.routeCenterPoint);
    route.setStepsCount(this.stepsCount);
    route.setTrafficLightCount(this.trafficLightCount);
    route.setStartPoint(this.startPoi);
    route.setEndPoint(this.endPoi);
    route.setStartPoiInfo(this.startPoiInfo);
    route.setEndPoiInfo(this.endPoiInfo);
    route.setSteps(this.mSteps);
    route.setWayPoint(this.wayPoints);
    return route;
  }
  
  public int getAllLength()
  {
    return this.allLength;
  }
  
  public int getAllTime()
  {
    return this.allTime;
  }
  
  public AMapPoiInfo getEndPoiInfo()
  {
    return this.endPoiInfo;
  }
  
  public AMapNaviPoint getEndPoint()
  {
    return this.endPoi;
  }
  
  public long getPathid()
  {
    return this.pathId;
  }
  
  public AMapNaviPointBounds getRouteBounds()
  {
    return this.routeBounds;
  }
  
  public AMapNaviPoint getRouteCenterPoint()
  {
    return this.routeCenterPoint;
  }
  
  public AMapPoiInfo getStartPoiInfo()
  {
    return this.startPoiInfo;
  }
  
  public AMapNaviPoint getStartPoint()
  {
    return this.startPoi;
  }
  
  public AMapNaviSegment[] getSteps()
  {
    return this.mSteps;
  }
  
  public int getStepsCount()
  {
    return this.stepsCount;
  }
  
  public int getTrafficLightCount()
  {
    return this.trafficLightCount;
  }
  
  public AMapNaviRouteWayPointInfo[] getWayPoint()
  {
    return this.wayPoints;
  }
  
  public void setAllLength(int allLength)
  {
    this.allLength = allLength;
  }
  
  public void setAllTime(int allTime)
  {
    this.allTime = allTime;
  }
  
  public void setEndPoiInfo(AMapPoiInfo endPoiInfo)
  {
    this.endPoiInfo = endPoiInfo;
  }
  
  public void setEndPoint(AMapNaviPoint endPoi)
  {
    this.endPoi = endPoi;
  }
  
  public void setPathid(long pathId)
  {
    this.pathId = pathId;
  }
  
  public void setRouteBounds(AMapNaviPointBounds routeBounds)
  {
    this.routeBounds = routeBounds;
  }
  
  public void setRouteCenterPoint(AMapNaviPoint routeCenterPoint)
  {
    this.routeCenterPoint = routeCenterPoint;
  }
  
  public void setStartPoiInfo(AMapPoiInfo startPoiInfo)
  {
    this.startPoiInfo = startPoiInfo;
  }
  
  public void setStartPoint(AMapNaviPoint startPoi)
  {
    this.startPoi = startPoi;
  }
  
  public void setSteps(AMapNaviSegment[] mSteps)
  {
    this.mSteps = mSteps;
  }
  
  public void setStepsCount(int stepsCount)
  {
    this.stepsCount = stepsCount;
  }
  
  public void setTrafficLightCount(int trafficLightCount)
  {
    this.trafficLightCount = trafficLightCount;
  }
  
  public void setWayPoint(AMapNaviRouteWayPointInfo[] wayPoints)
  {
    this.wayPoints = wayPoints;
  }
}

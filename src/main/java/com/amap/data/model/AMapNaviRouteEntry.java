/*
 * Pairs a path id with one route; clone() copies the id and also clones the route, so the new
 * entry holds its own AMapNaviRoute object.
 */
package com.amap.data.model;

public class AMapNaviRouteEntry
  implements Cloneable
{
  private AMapNaviRoute naviRoute;
  private long pathId;
  
  public AMapNaviRouteEntry clone()
  {
    AMapNaviRouteEntry entry = new AMapNaviRouteEntry();
    entry.setPathid(this.pathId);
    // Throws NullPointerException when no route has been set.
    entry.setNaviRoute(this.naviRoute.clone());
    return entry;
  }
  
  public AMapNaviRoute getNaviRoute()
  {
    return this.naviRoute;
  }
  
  public long getPathid()
  {
    return this.pathId;
  }
  
  public void setNaviRoute(AMapNaviRoute naviRoute)
  {
    this.naviRoute = naviRoute;
  }
  
  public void setPathid(long pathId)
  {
    this.pathId = pathId;
  }
}

/*
 * Holds a set of route entries and the path id marked as main, with no check that any entry
 * carries that id.
 */
package com.amap.data.model;

public class AMapNaviRouteGroup
{
  private long mainPathId;
  private AMapNaviRouteEntry[] routeEntries;
  
  public long getMainPathid()
  {
    return this.mainPathId;
  }
  
  public AMapNaviRouteEntry[] getRouteEntries()
  {
    return this.routeEntries;
  }
  
  public void setMainPathid(long mainPathId)
  {
    this.mainPathId = mainPathId;
  }
  
  public void setRouteEntries(AMapNaviRouteEntry[] routeEntries)
  {
    this.routeEntries = routeEntries;
  }
}

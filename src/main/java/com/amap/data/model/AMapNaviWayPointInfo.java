package com.amap.data.model;

/**
 * Holds a public way point id and a way point index.
 */
public class AMapNaviWayPointInfo
{
  public int wayPointId;
  public int wayPointIndex;
}

package com.amap.data.model;

/**
 * Public remaining time and status, both starting at zero when created.
 */
public class AMapNaviTrafficSignalInfo
{
  public long remainTime = 0L;
  public int status = 0;
}

package com.amap.data.model;

/**
 * Holds a public navigation mode and a navigation type.
 */
public class AMapStartNaviInfo
{
  public int naviMode;
  public int naviType;
}

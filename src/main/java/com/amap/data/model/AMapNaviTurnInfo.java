package com.amap.data.model;

/**
 * Holds a single public turn icon type value that callers read and write directly.
 */
public class AMapNaviTurnInfo
{
  public int turnIconType;
}

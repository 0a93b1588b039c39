package com.amap.data.model;

/**
 * A public sound content string paired with a sound type value.
 */
public class AMapNaviSoundInfo
{
  public String soundContent;
  public int soundType;
}

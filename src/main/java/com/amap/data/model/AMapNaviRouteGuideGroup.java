package com.amap.data.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A mutable group of guidance segments with summary values for the group: name, entry coordinate,
 * icon type, length, time and traffic light count.
 */
public class AMapNaviRouteGuideGroup
{
  private AMapNaviPoint groupEnterCoord;
  private int groupIconType;
  private int groupLen;
  private String groupName;
  private int groupTime;
  private int groupTrafficLightsCount;
  /**
   * Starts as an empty list, so getSegments() is non-null until setSegments(null) is called.
   */
  private List<AMapNaviRouteGuideSegment> segments = new ArrayList<>();
  
  public AMapNaviPoint getGroupEnterCoord()
  {
    return this.groupEnterCoord;
  }
  
  public int getGroupIconType()
  {
    return this.groupIconType;
  }
  
  public int getGroupLen()
  {
    return this.groupLen;
  }
  
  public String getGroupName()
  {
    return this.groupName;
  }
  
  public int getGroupTime()
  {
    return this.groupTime;
  }
  
  /**
   * Returns the stored list itself, so adding to or removing from the result changes this group's
   * segments.
   */
  public List<AMapNaviRouteGuideSegment> getSegments()
  {
    return this.segments;
  }
  
  /**
   * Reads groupTrafficLightsCount; the accessor names drop the group prefix used by the field.
   */
  public int getTrafficLightsCount()
  {
    return this.groupTrafficLightsCount;
  }
  
  public void setGroupEnterCoord(AMapNaviPoint groupEnterCoord)
  {
    this.groupEnterCoord = groupEnterCoord;
  }
  
  public void setGroupIconType(int groupIconType)
  {
    this.groupIconType = groupIconType;
  }
  
  public void setGroupLen(int groupLen)
  {
    this.groupLen = groupLen;
  }
  
  public void setGroupName(String groupName)
  {
    this.groupName = groupName;
  }
  
  public void setGroupTime(int groupTime)
  {
    this.groupTime = groupTime;
  }
  
  /**
   * Stores the caller's list by reference; later changes to that list show up here.
   */
  public void setSegments(List<AMapNaviRouteGuideSegment> segments)
  {
    this.segments = segments;
  }
  
  public void setTrafficLightsCount(int groupTrafficLightsCount)
  {
    this.groupTrafficLightsCount = groupTrafficLightsCount;
  }
}

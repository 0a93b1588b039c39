package com.amap.data.model;

/**
 * A single guidance step with an icon type, a text description and a flag for reaching a way
 * point, plus a copy constructor.
 */
public class AMapNaviRouteGuideSegment
{
  private String description;
  private boolean isArriveWayPoint;
  private int stepIconType;
  
  public AMapNaviRouteGuideSegment() {}
  
  /**
   * Copies all three fields from the given segment; since String is immutable, changing either
   * object later does not affect the other. A null argument throws NullPointerException.
   */
  public AMapNaviRouteGuideSegment(AMapNaviRouteGuideSegment segment)
  {
    this.stepIconType = segment.getStepIconType();
    this.description = segment.getDescription();
    this.isArriveWayPoint = segment.isArriveWayPoint();
  }
  
  public String getDescription()
  {
    return this.description;
  }
  
  public int getStepIconType()
  {
    return this.stepIconType;
  }
  
  public boolean isArriveWayPoint()
  {
    return this.isArriveWayPoint;
  }
  
  public void setArriveWayPoint(boolean isArriveWayPoint)
  {
    this.isArriveWayPoint = isArriveWayPoint;
  }
  
  public void setDescription(String description)
  {
    this.description = description;
  }
  
  public void setStepIconType(int stepIconType)
  {
    this.stepIconType = stepIconType;
  }
}

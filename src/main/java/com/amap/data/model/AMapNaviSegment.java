package com.amap.data.model;

/**
 * One route segment with length, time, toll cost, charge length, icon type, a way point arrival
 * flag and its array of links. The traffic light count is stored by a setter and also computed
 * from the links, and nothing keeps the two in step.
 */
public class AMapNaviSegment
{
  private int iconType;
  private boolean mIsArriveWayPoint;
  private int mChargeLength;
  private int mLength;
  /**
   * Defaults to an empty array, so getTrafficLightNumber() returns 0 until links are set.
   */
  private AMapNaviLink[] mAMapNaviLinks = new AMapNaviLink[0];
  private int mTime;
  private int mTollCost;
  private int mTrafficLightCount;
  
  public int getChargeLength()
  {
    return this.mChargeLength;
  }
  
  public int getIconType()
  {
    return this.iconType;
  }
  
  public int getLength()
  {
    return this.mLength;
  }
  
  public AMapNaviLink[] getLinks()
  {
    return this.mAMapNaviLinks;
  }
  
  public int getTime()
  {
    return this.mTime;
  }
  
  public int getTollCost()
  {
    return this.mTollCost;
  }
  
  public int getTrafficLightCount()
  {
    return this.mTrafficLightCount;
  }
  
  /**
   * Counts the links whose getTrafficLights() is true, so links flagged true, false, true give 2.
   * A null array makes links.length throw at once and yields 0; a null element stops the loop at
   * that index.
   */
  public int getTrafficLightNumber()
  {
    int count = 0;
    try
    {
      AMapNaviLink[] links = this.mAMapNaviLinks;
      int length = links.length;
      for (int i = 0; i < length; i++) {
        if (links[i].getTrafficLights()) {
          count++;
        }
      }
    }
    catch (Throwable throwable)
    {
      // on failure, the lights counted so far are returned
      throwable.printStackTrace();
    }
    return count;
  }
  
  public boolean isArriveWayPoint()
  {
    return this.mIsArriveWayPoint;
  }
  
  public void setChargeLength(int mChargeLength)
  {
    this.mChargeLength = mChargeLength;
  }
  
  public void setIconType(int iconType)
  {
    this.iconType = iconType;
  }
  
  public void setIsArriveWayPoint(boolean mIsArriveWayPoint)
  {
    this.mIsArriveWayPoint = mIsArriveWayPoint;
  }
  
  public void setLength(int mLength)
  {
    this.mLength = mLength;
  }
  
  public void setLinks(AMapNaviLink[] mAMapNaviLinks)
  {
    this.mAMapNaviLinks = mAMapNaviLinks;
  }
  
  public void setTime(int mTime)
  {
    this.mTime = mTime;
  }
  
  public void setTollCost(int mTollCost)
  {
    this.mTollCost = mTollCost;
  }
  
  public void setTrafficLightCount(int mTrafficLightCount)
  {
    this.mTrafficLightCount = mTrafficLightCount;
  }
}

package com.amap.data.model;

/**
 * One link of a route segment: its shape points and road attributes.
 */
public class AMapNaviLink
{
  private AMapNaviPoint[] coords = new AMapNaviPoint[0];
  private String roadName = "";
  private int length;
  private int time;
  private int roadClass;
  private boolean trafficLights;
  private int roadType;
  private int ownership;
  private int linkType;
  private int trafficStatus;
  private int trafficFineStatus;

  public AMapNaviPoint[] getCoords() { return this.coords; }
  public void setCoords(AMapNaviPoint[] coords) { this.coords = coords; }
  public String getRoadName() { return this.roadName; }
  public void setRoadName(String roadName) { this.roadName = roadName; }
  public int getLength() { return this.length; }
  public void setLength(int length) { this.length = length; }
  public int getTime() { return this.time; }
  public void setTime(int time) { this.time = time; }
  public int getRoadClass() { return this.roadClass; }
  public void setRoadClass(int roadClass) { this.roadClass = roadClass; }
  public boolean getTrafficLights() { return this.trafficLights; }
  public void setTrafficLights(boolean trafficLights) { this.trafficLights = trafficLights; }
  public int getRoadType() { return this.roadType; }
  public void setRoadType(int roadType) { this.roadType = roadType; }
  public int getOwnership() { return this.ownership; }
  public void setOwnership(int ownership) { this.ownership = ownership; }
  public int getLinkType() { return this.linkType; }
  public void setLinkType(int linkType) { this.linkType = linkType; }
  public int getTrafficStatus() { return this.trafficStatus; }
  public void setTrafficStatus(int trafficStatus) { this.trafficStatus = trafficStatus; }
  public int getTrafficFineStatus() { return this.trafficFineStatus; }
  public void setTrafficFineStatus(int trafficFineStatus) { this.trafficFineStatus = trafficFineStatus; }
}

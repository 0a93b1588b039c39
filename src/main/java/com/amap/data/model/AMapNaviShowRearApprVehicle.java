package com.amap.data.model;

/**
 * A public action id paired with a vehicle type value.
 */
public class AMapNaviShowRearApprVehicle
{
  public String actionId;
  public int vehicleType;
}

/*
 * Public record of a point, a distance to the car and two int type codes.
 */
package com.amap.data.model;

public class AMapNaviNotAvoidFacilityAndForbiddenInfo {
    public AMapNaviPoint coord2D;
    public int distToCar;
    public int forbidType;
    public int type;
}

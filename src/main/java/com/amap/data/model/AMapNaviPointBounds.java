/*
 * Two public corner points, northEast and southWest, null until assigned.
 */
package com.amap.data.model;

public class AMapNaviPointBounds {
    public AMapNaviPoint northEast;
    public AMapNaviPoint southWest;
}

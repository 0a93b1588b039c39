/*
 * Holds one public long routeId, 0 until assigned.
 */
package com.amap.data.model;

public class AMapNaviHighLightChangedInfo {
    public long routeId;
}

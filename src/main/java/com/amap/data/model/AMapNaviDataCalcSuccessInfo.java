/*
 * Success record holding only the public int routePlanType, default 0.
 */
package com.amap.data.model;

public class AMapNaviDataCalcSuccessInfo {
    public int routePlanType;
}

/*
 * Failure record with a message string and an int route plan type, both public.
 */
package com.amap.data.model;

public class AMapNaviDataCalcFailedInfo {
    public String calcFailedInfo;
    public int routePlanType;
}

/*
 * Mutable bag of navigation preferences and handles, all public fields with no checks: transport
 * type starting at 3, home and work POIs, four route flags, and navigation, view and car-info
 * objects.
 */
package com.amap.llm.agent.api;

import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.model.AMapCarInfo;

public class AMapNaviEnv {
    public int transportType = 3;
    public Poi homeLocation;
    public Poi workLocation;
    public boolean avoidCongestion;
    public boolean avoidHighway;
    public boolean avoidCost;
    public boolean prioritiseHighway;
    public AMapNavi amapNavi;
    public AMapNaviView amapNaviView;
    public AMapCarInfo amapCarInfo;
}

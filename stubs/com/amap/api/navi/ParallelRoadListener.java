// Stand-in for the AMap SDK (com.amap.api.navi): a plain stand-in with no map/navigation engine behind it.
package com.amap.api.navi;


public interface ParallelRoadListener {
    void notifyParallelRoad(com.amap.api.navi.enums.AMapNaviParallelRoadStatus status);
}

// Stand-in for the AMap SDK (com.amap.api.navi.enums): a plain stand-in with no map/navigation engine behind it.
package com.amap.api.navi.enums;

/** Whether the car is on an elevated road and on a main or side road, as the engine reports. */
public class AMapNaviParallelRoadStatus {
    private int mElevatedRoadStatusFlag;
    private int mParallelRoadStatusFlag;
    public int getmElevatedRoadStatusFlag() { return mElevatedRoadStatusFlag; }
    public void setmElevatedRoadStatusFlag(int v) { mElevatedRoadStatusFlag = v; }
    public int getmParallelRoadStatusFlag() { return mParallelRoadStatusFlag; }
    public void setmParallelRoadStatusFlag(int v) { mParallelRoadStatusFlag = v; }
}

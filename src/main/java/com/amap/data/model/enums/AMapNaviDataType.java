/*
 * Integer codes that tag each kind of navigation data, from calculation results and turn icons to
 * lane, traffic, tracking and arrival events. The class only groups constants and cannot be
 * instantiated, so callers compare or switch on these int values directly.
 */
package com.amap.data.model.enums;

public class AMapNaviDataType {

    /**
     * Zero means no data type. The other codes run from 1 to 21, plus 100 and 200, so an int
     * outside that set matches none of these constants.
     */
    public static final int AMapNaviDataTypeNone = 0;

    //导航数据计算成功
    public static final int AMapNaviDataCalcSuccess = 1;

    //路线组更新
    public static final int AMapNaviDataTypeUpdateRouteGroup = 2;

    //导航数据计算失败
    public static final int AMapNaviDataCalcFailed = 3;

    //更新当前路段的诱导信息
    public static final int AMapNaviDataTypeUpdateNaviInfo = 4;

    //更新当前路段的转向动作图标
    public static final int AMapNaviDataTypeUpdateTurnIcon = 5;

    //更新下一路段的转向动作图标
    public static final int AMapNaviDataTypeUpdateNextTurnIcon = 6;

    //开始导航
    public static final int AMapNaviDataTypeStartNavi = 7;

    //播放导航语音
    public static final int AMapNaviDataTypePlayNaviSound = 8;

    //到达途经点
    public static final int AMapNaviDataTypeArrivedWayPoint = 9;

    //显示后方来车
    public static final int AMapNaviDataTypeShowRearApprVehicle = 10;

    //隐藏后方来车
    public static final int AMapNaviDataTypeHideRearApprVehicle = 11;

    //显示交通信号
    public static final int AMapNaviDataTypeShowTrafficSignal = 12;

    //隐藏交通信号
    public static final int AMapNaviDataTypeHideTrafficSignal = 13;

    //显示车道信息
    public static final int AMapNaviDataTypeShowLaneInfo = 14;

    //隐藏车道信息
    public static final int AMapNaviDataTypeHideLaneInfo = 15;

    //更新导航位置
    public static final int AMapNaviDataTypeUpdateNaviLocation = 16;

    //交通栏数据
    public static final int AMapNaviDataTypeTrafficBarInfo = 17;

    //TrackingMode 信息
    public static final int AMapNaviDataTypeTrackingModeInfo = 18;

    //重置
    public static final int AMapNaviDataTypeReset = 19;

    //路线高亮切换
    public static final int AMapNaviDataHighLightChanged = 20;

    //VUI Structured 信息
    public static final int AMapNaviDataTypeVUIStructuredInfo = 21;

    //到达目的地
    public static final int AMapNaviDataTypeArrivedDestination = 200;

    //停止导航
    public static final int AMapNaviDataTypeStopNavi = 100;


    /**
     * The private constructor blocks instances, so the constants are reached only through the
     * class name.
     */
    private AMapNaviDataType() {}

}

package com.alibaba.wow.navigate.ui.base

import android.os.Bundle
import com.alibaba.wow.navigate.ui.fragment.MapPageType
import com.alibaba.wow.navigate.ui.view.mapview.NaviMapView
import com.alibaba.wow.navigate.ui.view.mapview.RouteMapView
import com.amap.api.maps.model.LatLng

/**
 * <p>
 * 地图相关操作方法集合
 * </p>
 */
interface IMapOpr {

    /**
     * 所属 [RouteMapView]
     */
    val routeMapView: RouteMapView?

    /**
     * 所属 [NaviMapView]
     */
    val naviMapView: NaviMapView?

    /**
     * 根据 [latLng] 移动地图
     */
    fun moveTo(animateMove: Boolean, latLng: LatLng?, zoomLevel: Float?)

    /**
     * 进入下一个状态页
     */
    fun nextStep(type: MapPageType, params: Bundle?, addToBackStack: Boolean)

    /**
     * 回到上一个状态页
     */
    fun prevStep(type: MapPageType? = null, params: Bundle? = null)

}

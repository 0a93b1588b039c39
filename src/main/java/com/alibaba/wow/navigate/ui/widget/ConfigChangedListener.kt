/*
 * Applies a device mirror config to the widget's navigation map by setting the map's orientation,
 * then logs the config.
 */
package com.alibaba.wow.navigate.ui.widget

import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.navigate.agent.AgentContext
import com.alibaba.wow.navigate.data.NavigateDeviceMirrorConfig
import com.amap.api.navi.AMapNaviView

/**
 * 配置更改监听器
 */
internal class ConfigChangedListener(
    private val widget: RealTimeNaviWidget
) : Function1<NavigateDeviceMirrorConfig, Unit> {

    override fun invoke(config: NavigateDeviceMirrorConfig) {
        // 地图模式
        when (config.mapMode) {
            // Only NORTH_UP gives north-up; every other mode falls back to car-up, and a null map
            // view skips the change.
            AgentContext.MapMode.NORTH_UP -> widget.naviMapView?.mapView()?.setNaviMode(AMapNaviView.NORTH_UP_MODE)
            else -> widget.naviMapView?.mapView()?.setNaviMode(AMapNaviView.CAR_UP_MODE)
        }

        LogUtils.d("RealTimeNaviWidget", "mConfigChangedListener: $config")
    }

}

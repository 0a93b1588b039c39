package com.alibaba.wow.navigate.ui.widget

import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.navigate.data.NavigateDeviceMirrorConfig

/**
 * 配置更改监听器
 */
internal class ConfigChangedListener(
    private val widget: RealTimeNaviWidget
) : Function1<NavigateDeviceMirrorConfig, Unit> {

    override fun invoke(config: NavigateDeviceMirrorConfig) {
        // 地图模式
        when (config.mapMode) {
            // Only mapMode 1 selects navi mode 1; any other value, including unknown ones, falls
            // back to 0.
            1 -> widget.naviMapView?.mapView()?.setNaviMode(1)
            else -> widget.naviMapView?.mapView()?.setNaviMode(0)
        }

        LogUtils.d("RealTimeNaviWidget", "mConfigChangedListener: $config")
    }

}

/*
 * A base AMapNaviViewListener whose callbacks all do nothing, so subclasses override only the
 * events they need.
 */
package com.alibaba.wow.navigate.ui.widget

import com.amap.api.navi.AMapNaviViewListener

open class SimpleNaviViewListener : AMapNaviViewListener {
    override fun onNextRoadClick() {
    }

    override fun onScanViewButtonClick() {
    }

    override fun onLockMap(isLockMap: Boolean) {
    }

    override fun onNaviViewLoaded() {
    }

    override fun onMapTypeChanged(mapType: Int) {
    }

    override fun onNaviSetting() {
    }

    override fun onNaviCancel() {
    }

    override fun onNaviMapMode(mapMode: Int) {
    }

    override fun onNaviTurnClick() {
    }

    override fun onNaviViewShowMode(naviViewShowMode: Int) {
    }

    /**
     * Returns false for the back click; subclasses that handle it override this.
     */
    override fun onNaviBackClick(): Boolean {
        return false
    }
}

/*
 * Hosts a turn-by-turn navigation map inside this layout and passes the host's lifecycle calls on
 * to it. onCreate first runs init, which builds the view and adds it as the only child. It then
 * runs reInitOptions to apply display options. Mode and overview calls go to the wrapped view,
 * while starting and stopping navigation go through the inherited mAMapNavi and are skipped when
 * it is null.
 */
package com.alibaba.wow.navigate.ui.view.mapview

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.AttributeSet
import android.view.ViewGroup

import com.alibaba.wow.navigate.R
import com.amap.api.col._3nsl.gd
import com.amap.api.maps.AMap
import com.amap.api.navi.AMapNaviView
import com.amap.api.navi.AMapNaviViewOptions

class NaviMapView @JvmOverloads constructor(
    private val context: Context,
    private val attrs: AttributeSet? = null,
    private val defStyleAttr: Int = 0) : BaseMapView(context, attrs, defStyleAttr) {

    /**
     * This view is first built in the init block from op. Once init(bundle) runs, a new view
     * replaces it, and that later view is the one that gets onCreate and is shown.
     */
    private var mMapView: AMapNaviView
    private var mAmap: AMap? = null
    private var mAMapNaviViewOptions: AMapNaviViewOptions? = null

    private val op = AMapNaviViewOptions()

    init {
        mMapView = AMapNaviView(context, op)
    }


    /**
     * The inherited isInit flag is set before any work is done, so later calls return at once. The
     * view is therefore created, started and added only once per instance.
     */
    private fun init(bundle: Bundle?) {
        if (isInit) {
            return
        }
        isInit = true
        gd.i(this.context, "eyrie_view_able", false)
        mMapView = AMapNaviView(context.applicationContext)
        mMapView.onCreate(bundle)
        removeAllViews()
        addView(mMapView)
        mAmap = mMapView.map
    }

    /**
     * A new options object is built on every call, so any setting not assigned here keeps the
     * options class default.
     */
    private fun reInitOptions() {
        val options = AMapNaviViewOptions()
        options.leaderLineEnabled = -0x10000
        options.isAutoLockCar = true
        options.isAutoChangeZoom = true
        options.isAutoDisplayOverview = false
        options.isRealCrossDisplayShow = true
        options.isModeCrossDisplayShow = true
        options.isEyrieCrossDisplay = false
        options.isLaneInfoShow = false
        options.setLayoutVisible(false)
        options.routeOverlayOptions = getRouteOverlayOptions(true)

        options.endPointBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.ic_nav_end_marker)
        options.carBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.ic_nav_car_location)

        mapView()?.viewOptions = options
        mAMapNaviViewOptions = mMapView.viewOptions
    }

    fun attach(bundle: Bundle?, container: ViewGroup) {
        init(bundle)
        mMapView?.let {
            container.removeAllViews()
            container.addView(it)
        }
    }


    fun destroy() {
        mMapView?.onDestroy()
    }

    fun mapView(): AMapNaviView {
        return mMapView
    }


    // 生命周期
    override fun onCreate(bundle: Bundle?) {
        // The order matters because reInitOptions writes to the view that init has just created.
        init(bundle)
        reInitOptions()
    }

    override fun onStop() {
    }

    override fun onDestroy() {
        destroy()
    }

    override fun onPause() {
        mapView()?.onPause()
    }

    override fun onResume() {
        mapView()?.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        mMapView?.onSaveInstanceState(outState)
    }

    /**
     * @param mode Int  导航态模式
     * @description 设置车头模式
     */
    fun setNaviMode(mode: Int) {
        mMapView?.setNaviMode(mode)
    }

    /**
     * @description 设置导航地图动画模式
     * @param mode 动画模式
     */
    fun setShowMode(mode: Int) {
        mMapView?.setShowMode(mode)
    }

    fun showOverview(isOverview: Boolean) {
        // For example, showOverview(true) calls setShowMode(2), and false calls setShowMode(1).
        setShowMode(if (isOverview) 2 else 1)
    }

    fun startNavi() {
        mAMapNavi?.startNavi(1)
    }

    fun stopNavi() {
        mAMapNavi?.stopNavi()
    }


}

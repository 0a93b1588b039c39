/*
 * Shows a route-planning map on a texture-backed map view with traffic and zoom controls turned
 * on. This class is registered as the map's camera, touch, marker, polyline, load and location
 * listener. The constructor runs init with an empty Bundle, so later onCreate or attach calls
 * return early from the same isInit guard. Moving the camera to the user's position starts in
 * onMapLoaded. While there is no usable fix, it is retried from onMyLocationChange through
 * needMoveToMyLocation. destroy removes the location listener and the child views before it defers
 * the map's own teardown.
 */
package com.alibaba.wow.navigate.ui.view.mapview

import android.content.Context
import android.location.Location
import android.os.Bundle
import android.os.Looper
import android.util.AttributeSet
import android.util.SparseArray
import android.view.MotionEvent
import android.view.ViewGroup

import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.navigate.R
import com.alibaba.wow.navigate.data.SearchResult
import com.alibaba.wow.navigate.data.StrategyBean
import com.alibaba.wow.navigate.utils.FontDisplayUtil
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.model.Polyline
import com.amap.api.navi.model.AMapCalcRouteResult
import com.amap.api.navi.model.AMapNaviPath
import com.amap.api.navi.model.RouteOverlayOptions
import com.amap.api.navi.view.RouteOverLay

class RouteMapView @JvmOverloads constructor(
    private val context: Context,
    private val attrs: AttributeSet? = null,
    private val defStyleAttr: Int = 0) : BaseMapView(context, attrs, defStyleAttr),
    AMap.OnCameraChangeListener, AMap.OnMapTouchListener,
    AMap.OnMarkerClickListener, AMap.OnPolylineClickListener,
    AMap.OnMapLoadedListener,
    AMap.OnMyLocationChangeListener {

    private val TAG = "RouteMapView"
    private var mMapView: TextureMapView? = null
    private var mAmap: AMap? = null
    private var mSearchResult = SearchResult()
    private var mStrategyBean = StrategyBean(false, false, false, false)
    private var myLocationStyle: MyLocationStyle? = null
    /**
     * Holds the overlays built by drawRoutes, keyed by route id. Putting the same id again
     * replaces the stored entry.
     */
    private val routeOverlays = SparseArray<RouteOverLay>()
    private var selectOverlay: RouteOverLay? = null
    private var strategyFlag = 0
    private var calculateSuccess = false// 导航路径是否整算成功

    /**
     * Set when moveMyLocationCamera finds no usable fix, and cleared once the camera has moved
     * there.
     */
    private var needMoveToMyLocation = false // 移动到自身位置


    /**
     * Because this runs at construction time, isInit is already set before any lifecycle call
     * arrives.
     */
    init {
        init(Bundle())
    }

    override fun onCameraChange(cameraPosition: CameraPosition?) {
    }

    override fun onCameraChangeFinish(cameraPosition: CameraPosition?) {
        LogUtils.d(TAG, "onCameraChangeFinish>>")
    }

    override fun onTouch(event: MotionEvent?) {
        LogUtils.d(TAG, "onTouch>>")
    }

    /**
     * Returning true reports the click as handled by this listener, which only logs it.
     */
    override fun onMarkerClick(marker: Marker?): Boolean {
        LogUtils.d(TAG, "onMarkerClick")
        return true
    }

    override fun onPolylineClick(polyline: Polyline?) {
        LogUtils.d(TAG, "onPolylineClick")
    }

    override fun onMapLoaded() {
        LogUtils.d(TAG, "onMapLoaded myLocation: latitude: ${mAmap?.myLocation?.latitude} longitude: ${mAmap?.myLocation?.longitude}")
        moveMyLocationCamera()
    }

    override fun onMyLocationChange(location: Location?) {
        LogUtils.d(TAG, "onMyLocationChange: latitude: ${location?.latitude} longitude: ${location?.longitude}")
        if (needMoveToMyLocation) {
            moveMyLocationCamera()
        }
    }

    /**
     * @description 算路
     */
    override fun onCalculateRouteSuccess(aMapCalcRouteResult: AMapCalcRouteResult?) {
        LogUtils.d(TAG, "onCalculateRouteSuccess: ======")
    }

    /**
     * @param routeId Integer
     * @param path    AMapNaviPath
     * @description 在地图上绘制路径
     */
    private fun drawRoutes(routeId: Int, path: AMapNaviPath) {
        // Marks that a route was drawn and flattens the camera tilt to 0 before the overlay is
        // added. The overlay shows traffic colouring but no lights or arrows.
        calculateSuccess = true
        mAmap?.moveCamera(CameraUpdateFactory.changeTilt(0f))
        val overlay = createRouteOverLay(path)
        overlay.setTrafficLine(true)
        overlay.setLightsVisible(false)
        overlay.isArrowOnRoute = false
        overlay.isNaviArrowVisible = false
        overlay.addToMap()
        this.routeOverlays.put(routeId, overlay)
    }

    /**
     * @param path AMapNaviPath
     * @description 创建路线
     */
    private fun createRouteOverLay(path: AMapNaviPath): RouteOverLay {
        val overlay = RouteOverLay(mAmap, path, context)
        val options = RouteOverlayOptions()// 路线选中样式设置
        overlay.routeOverlayOptions = options
        return overlay
    }

    /**
     * Creates the map view and calls its onCreate, then fills the mock search data. After that it
     * reads the map to enable traffic and register this class for camera, touch, marker, polyline,
     * load and location events.
     */
    private fun init(bundle: Bundle?) {
        if (isInit) {
            return
        }
        isInit = true
        mMapView = TextureMapView(context.applicationContext)
        mMapView?.let {
            it.onCreate(bundle)
            initNavi()
            mAmap = it.map
            mAmap?.let {
                it.isTrafficEnabled = true
            }

            mAmap?.setOnCameraChangeListener(this)
            mAmap?.setOnMapTouchListener(this)
            mAmap?.setOnMarkerClickListener(this)
            mAmap?.setOnPolylineClickListener(this)
            mAmap?.setOnMapLoadedListener(this)
            mAmap?.addOnMyLocationChangeListener(this)
            // 设置缩放按钮显示
            mAmap?.uiSettings?.isZoomControlsEnabled = true
            mAmap?.uiSettings?.setLogoLeftMargin(FontDisplayUtil.dip2px(context, 7f))
            mAmap?.uiSettings?.setLogoBottomMargin(FontDisplayUtil.dip2px(context, 7f))


            removeAllViews() // 清空布局
            addView(mMapView)
        }
    }


    private fun initNavi() {
        mSearchResult.mock()
    }

    fun attach(bundle: Bundle?, container: ViewGroup) {
        init(bundle)
        mMapView?.let {
            container.removeAllViews()
            container.addView(it)
        }
    }


    fun destroy() {
        mAmap?.removeOnMyLocationChangeListener(this)
        removeAllViews()
        // The map view's onDestroy waits until the main thread's message queue is idle. Returning
        // false removes the handler after its single run.
        Looper.getMainLooper().queue.addIdleHandler {
            mapView()?.onDestroy()
            false
        }
    }

    fun disableAmapMyLocation() {
        mAmap?.isMyLocationEnabled = false
    }

    fun enableAmapMyLocation() {
        // The style is built once and then reused: a 2000 ms interval, a location type and a
        // custom icon. Each call applies it again, hides the built-in location button and turns
        // the location layer on.
        if (myLocationStyle == null) {
            myLocationStyle = MyLocationStyle()
            myLocationStyle?.interval(2000)
            myLocationStyle?.myLocationType(5)

            myLocationStyle?.myLocationIcon(
                BitmapDescriptorFactory.fromResource(
                    R.drawable.ic_nav_my_location,
                )
            )
        }
        mAmap?.myLocationStyle = myLocationStyle
        mAmap?.uiSettings?.isMyLocationButtonEnabled = false// 设置默认定位按钮是否显示
        mAmap?.isMyLocationEnabled = true// 设置可触发定位并显示定位层
    }

    /**
     * Removes only the overlay held in selectOverlay; overlays in routeOverlays stay on the map.
     */
    fun hideMap() {
        selectOverlay?.let {
            it.removeFromMap()
        }
    }

    fun mapView(): TextureMapView? {
        return mMapView
    }


    // 生命周期
    override fun onCreate(bundle: Bundle?) {
        init(bundle)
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
        mapView()?.onSaveInstanceState(outState)
    }


    fun startNavi() {
        mAMapNavi?.startNavi(2)
    }


    /**
     * @param animateMove 是否动画移动
     * @param latLng 经纬度
     */
    fun moveTo(animateMove: Boolean, latLng: LatLng?, zoomLevel: Float? = null) {
        // A null zoomLevel falls back to DEFAULT_BIG_ZOOM_LEVEL. For example, moveTo(true, p)
        // animates to p at zoom 16 with no rotation or tilt, and passing false jumps there
        // instead.
        val update = CameraUpdateFactory.newCameraPosition(
            CameraPosition(
                latLng,
                zoomLevel ?: DEFAULT_BIG_ZOOM_LEVEL,
                DEFAULT_YAW_ANGLE,
                DEFAULT_PITCH_ANGLE
            )
        )
        if (animateMove) {
            mAmap?.animateCamera(update)
        } else {
            mAmap?.moveCamera(update)
        }
    }

    fun moveMyLocationCamera() {
        // A fix at exactly 0.0, 0.0 counts as no fix. For latitude 0.0 and longitude 0.0 both
        // comparisons fail, so the camera stays put and needMoveToMyLocation becomes true, which
        // lets the next onMyLocationChange try again.
        if (mAmap?.myLocation != null && (mAmap?.myLocation?.latitude != 0.0 || mAmap?.myLocation?.longitude != 0.0)
        ) {
            moveTo(true, LatLng(mAmap?.myLocation?.latitude!!, mAmap?.myLocation?.longitude!!))
            needMoveToMyLocation = false
        } else {
            needMoveToMyLocation = true
        }
    }

    /**
     * These are the zoom, yaw and pitch values that moveTo uses when building each camera
     * position.
     */
    companion object {
        const val DEFAULT_BIG_ZOOM_LEVEL = 16f
        const val DEFAULT_SMALL_ZOOM_LEVEL = 6f
        const val DEFAULT_YAW_ANGLE = 0f
        const val DEFAULT_PITCH_ANGLE = 0f
    }
}

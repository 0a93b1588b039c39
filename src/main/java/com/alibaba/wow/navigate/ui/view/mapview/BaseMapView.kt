/*
 * Draws calculated navigation routes on an AMap as overlays and passes route-calculation results
 * to the rest of the app through one process-wide flow. The companion functions start drive, ride
 * or walk calculations on the AMapNavi singleton. Once supportGetCalcResult has registered the
 * shared listener, each success or failure is emitted into sCalcRouteResultFlow as a Triple of
 * success flag, (routeId, path) list and MapException. A collector can hand that list to
 * setRouteOverlay, which clears earlier overlays, draws the routes and records each overlay in
 * routeOverlays so clearRouteOverlays can remove it later. Most navigation callbacks are empty,
 * and a few only log.
 */
package com.alibaba.wow.navigate.ui.view.mapview

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.navigate.R
import com.alibaba.wow.navigate.data.MapException
import com.alibaba.wow.navigate.ui.fragment.IMapPageLifecycle
import com.alibaba.wow.navigate.ui.view.NewRouteOverlay
import com.alibaba.wow.navigate.utils.ScreenUtils
import com.amap.api.maps.AMap
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.AMapNaviListener
import com.amap.api.navi.ParallelRoadListener
import com.amap.api.navi.SimpleNaviListener
import com.amap.api.navi.enums.AMapNaviParallelRoadStatus
import com.amap.api.navi.enums.TravelStrategy
import com.amap.api.navi.model.AMapCalcRouteResult
import com.amap.api.navi.model.AMapLaneInfo
import com.amap.api.navi.model.AMapModelCross
import com.amap.api.navi.model.AMapNaviCameraInfo
import com.amap.api.navi.model.AMapNaviCross
import com.amap.api.navi.model.AMapNaviLocation
import com.amap.api.navi.model.AMapNaviPath
import com.amap.api.navi.model.AMapNaviRouteNotifyData
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo
import com.amap.api.navi.model.AMapServiceAreaInfo
import com.amap.api.navi.model.AimLessModeCongestionInfo
import com.amap.api.navi.model.AimLessModeStat
import com.amap.api.navi.model.NaviInfo
import com.amap.api.navi.model.NaviPoi
import com.amap.api.navi.model.RouteOverlayOptions
import com.amap.api.navi.view.RouteOverLay

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * Implements every navigation and parallel-road callback with an empty or logging body, so a
 * subclass overrides only the ones it needs; as an abstract class it is only created through a
 * subclass.
 */
abstract class BaseMapView @JvmOverloads constructor(
  private val ctx: Context,
  private val attrs: AttributeSet? = null,
  private val defStyleAttr: Int = 0
) : FrameLayout(ctx, attrs, defStyleAttr), View.OnClickListener, AMapNaviListener,
  ParallelRoadListener, IMapPageLifecycle {

  var mAMapNavi: AMapNavi? = null

  var isInit = false

  /**
   * Holds every overlay this view has put on the map; clearRouteOverlays relies on it, so an
   * overlay added without being recorded here would stay drawn after a clear.
   */
  private val routeOverlays: MutableList<RouteOverLay> = ArrayList()

  /**
   * Builds one overlay, marks its route as the navigation singleton's chosen route when isSelect
   * is true, zooms to it and adds it; setRouteOverlay calls it for every path, and each call
   * zooms, so the last call made (the selected route) sets the final view.
   */
  private fun addRouteOverlayToAMap(
    outerAMap: AMap?,
    routeId: Int,
    path: AMapNaviPath,
    isSelect: Boolean,
    padding: Rect? = null
  ) {
    val routeOverlay = createRouteOverLay(outerAMap, path, isSelect)
    if (isSelect) {
      AMapNavi.getInstance(context).selectRouteId(routeId)
    }

    // With padding, the Rect edges are passed as left, right, top, bottom margins for this path;
    // without it the overlay's default zoom is used.
    padding?.let {
      routeOverlay.zoomToSpan(it.left, it.right, it.top, it.bottom, path)
    } ?: let {
      routeOverlay.zoomToSpan()
    }

    routeOverlay.addToMap()
    routeOverlays.add(routeOverlay)
  }

  /**
   * Configures a NewRouteOverlay with custom start and end icons, live traffic colouring and the
   * navigation arrow only on the selected route; traffic lights, passed-route styling and on-route
   * arrows are turned off. The three marker bitmaps are decoded again on every call.
   */
  private fun createRouteOverLay(
    outerAMap: AMap?,
    path: AMapNaviPath,
    isSelect: Boolean
  ): RouteOverLay {
    val routeOverLay = NewRouteOverlay(outerAMap, path, context).apply {
      setCustomStartIcon(com.alibaba.wow.navigate.R.drawable.ic_nav_start_point)
      setCustomEndIcon(com.alibaba.wow.navigate.R.drawable.ic_nav_end_point)
      setCustomPassRouteIcon(null)
      setTrafficLine(true)
      setLightsVisible(false)
      setNaviArrowVisible(isSelect)
      setPassRouteVisible(false)
      setArrowOnRoute(false)

      val start = BitmapFactory.decodeResource(
        context.resources,
        com.alibaba.wow.navigate.R.drawable.ic_nav_start_marker
      )
      val end = BitmapFactory.decodeResource(
        context.resources,
        com.alibaba.wow.navigate.R.drawable.ic_nav_end_marker
      )
      val way = BitmapFactory.decodeResource(
        context.resources,
        com.alibaba.wow.navigate.R.drawable.ic_nav_way_marker
      )
      setStartPointBitmap(start)
      setEndPointBitmap(end)
      setWayPointBitmap(way)

      // Options depend on isSelect, so selected and unselected routes are drawn with different
      // traffic textures.
      routeOverlayOptions = getRouteOverlayOptions(isSelect)
    }

    return routeOverLay
  }

  /**
   * 获得路线覆盖项
   *
   * @return 路线覆盖项
   */
  protected fun getRouteOverlayOptions(isSelected: Boolean): RouteOverlayOptions {
    // Line width is DEFAULT_LINE_WIDTH (18) dp converted to pixels for this screen's density.
    val options = RouteOverlayOptions().apply {
      lineWidth = ScreenUtils.dp2px(context, DEFAULT_LINE_WIDTH)
      val smoothRes = BitmapFactory.decodeResource(
        context.resources,
        if (isSelected == true) R.drawable.ic_nav_selected_smooth_route else R.drawable.ic_nav_unselected_smooth_route
      )
      val jamRes = BitmapFactory.decodeResource(
        context.resources,
        if (isSelected == true) R.drawable.ic_nav_selected_jam_route else R.drawable.ic_nav_unselected_jam_route
      )
      val slowRes = BitmapFactory.decodeResource(
        context.resources,
        if (isSelected == true) R.drawable.ic_nav_selected_slow_route else R.drawable.ic_nav_unselected_slow_route
      )
      // Seven traffic states share three textures: fairway, smooth and unknown all use the smooth
      // texture, very-jammed reuses the jam texture, and slow has its own.
      fairWayRes = smoothRes
      smoothTraffic = smoothRes
      unknownTraffic = smoothRes
      slowTraffic = slowRes
      jamTraffic = jamRes
      veryJamTraffic = jamRes
    }
    return options
  }

  /**
   * Removes every recorded overlay from the map and then empties the list, so a second call does
   * nothing.
   */
  fun clearRouteOverlays() {
    for (routeOverlay in routeOverlays) {
      routeOverlay.removeFromMap()
    }
    routeOverlays.clear()
  }

  /**
   * Example: for three paths and selectedPosition 1, indexes 0 and 2 are drawn unselected and
   * index 1 is drawn last as the selected route, with its route id passed to selectRouteId. If
   * selectedPosition is out of range (say -1 or 3), every path is drawn unselected and no route is
   * selected. With null paths the call only clears.
   */
  fun setRouteOverlay(
    selectedPosition: Int,
    aMap: AMap?,
    paths: List<Pair<Int, AMapNaviPath>>?,
    paddings: Rect? = null
  ) {
    // Clearing first keeps repeated calls from stacking duplicate overlays on the map.
    clearRouteOverlays()

    //非选中项
    paths?.filterIndexed { index, _ -> index != selectedPosition }
      ?.forEach {
        addRouteOverlayToAMap(
          outerAMap = aMap,
          it.first,
          it.second,
          isSelect = false,
          padding = paddings
        )
      }
    //选中项
    paths?.getOrNull(selectedPosition)?.let {
      addRouteOverlayToAMap(
        outerAMap = aMap,
        it.first,
        it.second,
        isSelect = true,
        padding = paddings
      )
    }
  }

  override fun onClick(v: View?) {
  }

  override fun onInitNaviFailure() {
  }

  override fun onInitNaviSuccess() {
  }

  override fun onStartNavi(type: Int) {
  }

  override fun onTrafficStatusUpdate() {
  }

  override fun onLocationChange(location: AMapNaviLocation?) {
  }

  override fun onGetNavigationText(type: Int, text: String?) {
  }

  override fun onGetNavigationText(text: String?) {
  }

  override fun onEndEmulatorNavi() {
  }

  override fun onArriveDestination() {
  }

  override fun onCalculateRouteSuccess(aMapCalcRouteResult: AMapCalcRouteResult?) {
  }

  override fun onReCalculateRouteForYaw() {
  }

  override fun onReCalculateRouteForTrafficJam() {
  }

  override fun onArrivedWayPoint(wayId: Int) {
  }

  override fun onGpsOpenStatus(enabled: Boolean) {
  }

  /**
   * Only logs the next road name; subclasses that need guidance data override this.
   */
  override fun onNaviInfoUpdate(naviInfo: NaviInfo?) {
    LogUtils.d("RouteMapView", "onNaviInfoUpdate NaviInfo: ${naviInfo?.nextRoadName}")
  }

  override fun updateCameraInfo(onlineInfoArray: Array<out AMapNaviCameraInfo>?) {
  }

  override fun updateIntervalCameraInfo(
    camera: AMapNaviCameraInfo?,
    percamera: AMapNaviCameraInfo?,
    type: Int
  ) {
  }

  override fun onServiceAreaUpdate(amapServiceAreaInfos: Array<AMapServiceAreaInfo>?) {
  }

  /**
   * Only logs the junction image size; nothing is drawn here.
   */
  override fun showCross(aMapNaviCross: AMapNaviCross?) {
    LogUtils.d("RouteMapView", "showCross AMapNaviCross: width: ${aMapNaviCross?.width} height: ${aMapNaviCross?.height}")
  }

  override fun hideCross() {
    LogUtils.d("RouteMapView", "hideCross")
  }

  override fun showModeCross(aMapModelCross: AMapModelCross?) {
    LogUtils.d("RouteMapView", "showModeCross AMapModelCross: ${aMapModelCross?.toString()}")
  }

  override fun hideModeCross() {
    LogUtils.d("RouteMapView", "hideModeCross")
  }

  override fun updateAimlessModeStatistics(aimLessModeStat: AimLessModeStat?) {
  }

  override fun updateAimlessModeCongestionInfo(aimLessModeCongestionInfo: AimLessModeCongestionInfo?) {
  }

  override fun onPlayRing(type: Int) {
  }

  override fun onCalculateRouteSuccess(ids: IntArray?) {
  }

  override fun onCalculateRouteFailure(errorInfo: AMapCalcRouteResult?) {
  }

  override fun onCalculateRouteFailure(errorCode: Int) {
  }

  override fun onNaviRouteNotify(aMapNaviRouteNotifyData: AMapNaviRouteNotifyData?) {
  }

  override fun onGpsSignalWeak(weak: Boolean) {
  }

  override fun notifyParallelRoad(type: Int) {
  }

  override fun showLaneInfo(
    laneInfoArray: Array<out AMapLaneInfo>?,
    bgInfoArray: ByteArray?,
    fgInfoArray: ByteArray?
  ) {

  }

  override fun showLaneInfo(laneInfo: AMapLaneInfo?) {
  }

  override fun hideLaneInfo() {
  }

  override fun notifyParallelRoad(status: AMapNaviParallelRoadStatus?) {
  }

  override fun OnUpdateTrafficFacility(aMapNaviTrafficFacilityInfo: AMapNaviTrafficFacilityInfo?) {
  }

  override fun OnUpdateTrafficFacility(infos: Array<out AMapNaviTrafficFacilityInfo>?) {
  }

  companion object {
    const val TAG = "BaseMapView"

    /**
     * Lives in the companion object, so every map view and collector shares this one flow. It has
     * no replay, so a collector that subscribes after an emit misses that result. One extra buffer
     * slot with DROP_OLDEST lets tryEmit always succeed: if a collector lags, an older result is
     * dropped in favour of the newest.
     */
    private val _sCalcRouteResultFlow =
      MutableSharedFlow<Triple<Boolean, List<Pair<Int, AMapNaviPath>>?, MapException?>>(
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
      )
    val sCalcRouteResultFlow: SharedFlow<Triple<Boolean, List<Pair<Int, AMapNaviPath>>?, MapException?>> =
      _sCalcRouteResultFlow

    /**
     * A single listener for the whole process; it only receives results after supportGetCalcResult
     * has added it to the navigation singleton.
     */
    private val sCalcRouteResultListener = object : SimpleNaviListener() {
      override fun onCalculateRouteFailure(result: AMapCalcRouteResult?) {
        super.onCalculateRouteFailure(result)
        LogUtils.d(TAG, "onCalculateRouteFailure code: ${result?.errorCode} description: ${result?.errorDescription}")
        // When result is null, the code becomes the text "null" and the description is null.
        _sCalcRouteResultFlow.tryEmit(
          Triple(
            false,
            null,
            MapException(result?.errorCode.toString(), result?.errorDescription)
          )
        )
      }

      override fun onCalculateRouteSuccess(result: AMapCalcRouteResult?) {
        super.onCalculateRouteSuccess(result)
        // This path is read only for the log line below.
        val naviPath = AMapNavi.getInstance(WowApp.getApplication()).naviPath
        val pathList = mutableListOf<Pair<Int, AMapNaviPath>>()
        // Pairs each returned route id with its path from naviPaths and skips ids missing from
        // that map. A null result still emits success, with an empty list.
        result?.routeid?.forEach { routeId ->
          AMapNavi.getInstance(WowApp.getApplication()).naviPaths?.get(routeId)?.let {
            pathList.add(Pair(routeId, it))
          }
        }
        LogUtils.d(TAG, "onCalculateRouteSuccess routeType: ${naviPath?.routeType} start: ${naviPath?.startPoi?.poiId}-${naviPath?.startPoi?.name}-${naviPath?.startPoi?.coordinate} end: ${naviPath?.endPoi?.poiId}-${naviPath?.endPoi?.name}-${naviPath?.endPoi?.coordinate} pass: ${naviPath?.wayPoint?.joinToString{"${it.latitude}-${it.longitude}"} } pathSize: ${pathList.size}")
        _sCalcRouteResultFlow.tryEmit(Triple(true, pathList, null))
      }
    }


    private const val DEFAULT_LINE_WIDTH = 18f

    /**
     * Starts an asynchronous drive calculation; the outcome reaches sCalcRouteResultFlow only if
     * supportGetCalcResult was called first. Pass points go after the end point here, while the
     * ride and walk calls take them between start and end.
     */
    fun calculateDriveRoute(
      start: NaviPoi,
      end: NaviPoi,
      passPoints: List<NaviPoi>? = null
    ) {
      LogUtils.d(TAG, "start calculateDriveRoute start: ${start.poiId}-${start.name}-${start.coordinate} end: ${end.poiId}-${end.name}-${end.coordinate} pass: ${passPoints?.joinToString{"${it.poiId}-${it.name}-${it.coordinate}"}}")
      AMapNavi.getInstance(WowApp.getApplication()).calculateDriveRoute(
        start,
        end,
        passPoints,
        10
      )
    }

    /**
     * single chooses TravelStrategy.SINGLE; otherwise MULTIPLE is requested, so several routes may
     * come back in the result list.
     */
    fun calculateRideRoute(
      single: Boolean,
      start: NaviPoi,
      end: NaviPoi,
      passPoints: List<NaviPoi>? = null
    ) {
      LogUtils.d(TAG, "start calculateRideRoute start: ${start.poiId}-${start.name}-${start.coordinate} end: ${end.poiId}-${end.name}-${end.coordinate} pass: ${passPoints?.joinToString{"${it.poiId}-${it.name}-${it.coordinate}"}}")
      AMapNavi.getInstance(WowApp.getApplication()).calculateRideRoute(
        start,
        passPoints,
        end,
        if (single) TravelStrategy.SINGLE else TravelStrategy.MULTIPLE
      )
    }

    /**
     * Same flow as calculateRideRoute, using the walking calculation.
     */
    fun calculateWalkRoute(
      single: Boolean,
      start: NaviPoi,
      end: NaviPoi,
      passPoints: List<NaviPoi>? = null
    ) {
      LogUtils.d(TAG, "start calculateWalkRoute start: ${start.poiId}-${start.name}-${start.coordinate} end: ${end.poiId}-${end.name}-${end.coordinate} pass: ${passPoints?.joinToString{"${it.poiId}-${it.name}-${it.coordinate}"}}")
      AMapNavi.getInstance(WowApp.getApplication()).calculateWalkRoute(
        start,
        passPoints,
        end,
        if (single) TravelStrategy.SINGLE else TravelStrategy.MULTIPLE
      )
    }

    /**
     * Must run before any calculation whose result should reach sCalcRouteResultFlow; it registers
     * the shared companion listener on the application-level navigation instance.
     */
    fun supportGetCalcResult() {
      AMapNavi.getInstance(WowApp.getApplication()).addAMapNaviListener(sCalcRouteResultListener)
    }
  }
}

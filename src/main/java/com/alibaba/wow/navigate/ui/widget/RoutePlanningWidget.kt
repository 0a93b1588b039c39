/*
 * A map page widget that builds a list of points from its params, requests routes for them, shows
 * up to three results as cards, and starts navigation on the chosen one. initData parses the
 * points, resolves a transport type and collects the view model's route flow through
 * RoutePlanningStateCollector. That collector calls back into the show/hide helpers and
 * selectRoute defined here. Card taps restyle the cards and draw the overlay for the chosen index.
 * A transport type change or the refresh button goes through calculateRoute. exit clears overlays
 * and stops the view model's collection that initData started.
 */
package com.alibaba.wow.navigate.ui.widget

import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import com.alibaba.wow.UTrackEventTool
import com.alibaba.wow.agentRuntime.api.RuntimeAPI
import com.alibaba.wow.agentRuntime.interaction.InteractionInfo
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.baseutil.utils.ToastUtils
import com.alibaba.wow.navigate.R
import com.alibaba.wow.navigate.agent.AgentContext
import com.alibaba.wow.navigate.agent.AgentManager
import com.alibaba.wow.navigate.data.AMapNaviProcessManager
import com.alibaba.wow.navigate.data.EmulateNavigationConfig
import com.alibaba.wow.navigate.data.NavigateDeviceMirrorSettings
import com.alibaba.wow.navigate.data.NavigateGlobalInfo
import com.alibaba.wow.navigate.databinding.WidgetRoutePlanningBinding
import com.alibaba.wow.navigate.model.PoiItemModel
import com.alibaba.wow.navigate.ui.base.widget.BaseMvvmWidget
import com.alibaba.wow.navigate.ui.element.listener.MultiplePointSearchElementListenerAdapter
import com.alibaba.wow.navigate.ui.fragment.MapPageType
import com.alibaba.wow.navigate.utils.DistanceUtils
import com.alibaba.wow.navigate.utils.ScreenUtils
import com.alibaba.wow.navigate.utils.TimeUtils
import com.alibaba.wow.navigate.utils.loadWebpIcon
import com.alibaba.wow.navigate.utils.setFontWeight
import com.alibaba.wow.navigate.viewmodel.RoutePlanningViewModel
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.model.AMapNaviPath
import com.amap.api.navi.model.NaviPoi
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The widget is also its own click listener: onClick dispatches by view id for the two refresh
 * buttons, the three route cards and the navigate button.
 */
class RoutePlanningWidget : BaseMvvmWidget<WidgetRoutePlanningBinding, RoutePlanningViewModel>, View.OnClickListener {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun getType(): MapPageType = MapPageType.PLANNING

    override fun initData() {
        super.initData()
        // Collection is started here and stopped again in exit, so each enter/exit pair stays
        // balanced.
        viewModel?.startCollectCalcResult()
        val allPoints: ArrayList<PoiItemModel> = parsePoiItemModels()
        binding?.multiplePointSearchElement?.updateAllPoints(allPoints)

        // The transport type is resolved in three steps: first an int param, then a string param
        // parsed to int, then AgentContext.appTripMode if the result lies outside 1..3. Example:
        // the string "2" gives 2, while "car" fails to parse, becomes -1 and falls back to the app
        // trip mode.
        var transType = mParams?.getInt("transType", -1) ?: -1
        if (transType == -1) {
            // the trans type may also arrive as a string
            transType = runCatching {
                mParams?.getString("transType")?.toInt()
            }.getOrNull() ?: -1
        }
        if (transType < 1 || transType > 3) {
            transType = AgentContext.appTripMode
        }

        binding?.multiplePointSearchElement?.selectTransportType(transType)
        // launchInWidget runs the collection in the widget's scope; every emitted UIState goes
        // through the collector to the helpers below.
        launchInWidget {
            viewModel?.getRouteResultFlow()?.collect(RoutePlanningStateCollector(this@RoutePlanningWidget, allPoints))
        }
    }


    override fun initView() {
        super.initView()
        binding?.tvNavigate?.setFontWeight(500)
        binding?.routePlanning1?.tvDuration?.setFontWeight(600)
        binding?.routePlanning1?.tvDistance?.setFontWeight(600)
        binding?.routePlanning1?.tvSignal?.setFontWeight(600)
        binding?.routePlanning2?.tvDuration?.setFontWeight(600)
        binding?.routePlanning2?.tvDistance?.setFontWeight(600)
        binding?.routePlanning2?.tvSignal?.setFontWeight(600)
        binding?.routePlanning3?.tvDuration?.setFontWeight(600)
        binding?.routePlanning3?.tvDistance?.setFontWeight(600)
        binding?.routePlanning3?.tvSignal?.setFontWeight(600)
        // Tapping a point marks only that point as focused. It then opens the multiple-search page
        // with a copy of all points and the current transport type (3 if none). The bundle keys
        // are the same ones that initData and parsePoiItemModels read back.
        binding?.multiplePointSearchElement?.mListenerAdapter = object : MultiplePointSearchElementListenerAdapter() {
            override fun onItemClick(position: Int, data: PoiItemModel?) {
                binding?.multiplePointSearchElement?.getAllPoints()?.apply {
                    withIndex().forEach {
                        val model = it.value
                        val focus = it.index == position
                        model.isFocus = focus
                    }
                }?.let {
                    // Only the list is copied; the PoiItemModel objects, including the isFocus
                    // flags just set, are shared with the element.
                    val allPoints = ArrayList<PoiItemModel>(it)
                    val bundle = Bundle()
                    val transType = binding?.multiplePointSearchElement?.getSelectedTransportType() ?: 3
                    bundle.putInt("transType", transType)
                    bundle.putParcelableArrayList("all_poi_list", allPoints)
                    nextStep(MapPageType.MULTIPLE_SEARCH, bundle, true)
                }
            }

            override fun onBackClick() {
                prevStep()
            }

            // Every transport type change recalculates at once.
            override fun onTransportTypeChanged(transportType: Int) {
                calculateRoute(transportType)
            }
        }

        // The cards start hidden until a Success state fills them through showRoutePlanning.
        binding?.routePlanning1?.root?.isVisible = false
        binding?.routePlanning2?.root?.isVisible = false
        binding?.routePlanning3?.root?.isVisible = false

        binding?.ivRefreshRoute?.setOnClickListener(this)
        binding?.ivRefreshLocation?.setOnClickListener(this)
        binding?.routePlanning1?.root?.setOnClickListener(this)
        binding?.routePlanning2?.root?.setOnClickListener(this)
        binding?.routePlanning3?.root?.setOnClickListener(this)
        binding?.tvNavigate?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_refresh_route -> {
                val transType = binding?.multiplePointSearchElement?.getSelectedTransportType()
                // A null type still hides the cards and shows loading, but calculateRoute then
                // sends no request.
                calculateRoute(transType)
            }

            R.id.iv_refresh_location -> {
                todoIfGrantLocationPermissions {
                    moveToCenter()
                }
            }

            // The card ids map to indices 0..2 of the route list.
            R.id.route_planning1 -> selectRoute(0)
            R.id.route_planning2 -> selectRoute(1)
            R.id.route_planning3 -> selectRoute(2)
            R.id.tv_navigate -> {
                // The task check comes first; if it refuses, only a toast with recommandDesc is
                // shown and nothing is started.
                val interactionInfo: InteractionInfo? = RuntimeAPI.catStartTask("Amap-Navigation")
                if (AgentManager.instance.isCanStartNavi(interactionInfo)) {
                    // Inside, the order is: save the trip mode, push the point list, start the
                    // screen cast, start navigation, then send the tracking event.
                    todoIfDeviceConnectedAndWorn {
                        //保存记录下用户的选中的路线类型
                        NavigateDeviceMirrorSettings.saveLastTripMode(
                            AMapNavi.getInstance(context).naviPath.routeType
                        )
                        // The process manager gets the element's current points, which may differ
                        // from the list parsed in initData after edits.
                        binding?.multiplePointSearchElement?.getAllPoints()?.let {
                            AMapNaviProcessManager.updateRoutePoiItemModels(it)
                        }
                        // 触发投屏
                        AgentManager.instance.startScreenCastByWow()
                        //立马启动导航过程
                        AMapNavi.getInstance(context).apply {
                            // 2: emulated navigation, 1: GPS navigation
                            val type = if (EmulateNavigationConfig.mEnabledEmulator) {
                                2
                            } else {
                                1
                            }
                            startNavi(type)
                        }
                        // The default is "01" when the param is absent or not a string.
                        val sourceType = mParams?.getString("sourceType") ?: "01"
                        UTrackEventTool.sendPageEventWithParams(
                            "page_wmap_route",
                            "clk_wmap_star_nav",
                            "a1z26sd3.page_wmap_route.c0320250813012.d0320250813012001",
                            mutableMapOf(
                                "source_type" to sourceType,
                                "spm-cnt" to "a1z26sd3.page_wmap_route.c0320250813012.d0320250813012001"
                            )
                        )
                    }
                } else {
                    interactionInfo?.let { ToastUtils.showToast(message = interactionInfo.recommandDesc.toString()) }
                }
            }
        }
    }

    override fun exit() {
        super.exit()
        // After the base exit, the map's route overlays are removed, so none are left drawn once
        // the page closes.
        routeMapView?.clearRouteOverlays()
        viewModel?.stopCollectCalcResult()
    }

    /**
     * The UI is put into the pending state before the permission check, so it is set whichever
     * branch runs. The deny branch then replaces loading with the location error.
     */
    private fun calculateRoute(type: Int?) {
        showLoading()
        hideError()
        hideRoutePlanning()
        todoIfGrantOrDenyLocationPermissions({
            val allPoints: List<PoiItemModel> =
                binding?.multiplePointSearchElement?.getAllPoints() ?: ArrayList()
            // Points named 我的位置 get the current my-location coordinates written into them in
            // place, so each request uses a fresh position.
            allPoints.forEach {
                if (it.name == "我的位置") {
                    it.latLng = NavigateGlobalInfo.myLocationPoiItemModel.latLng
                }
            }
            // With one point, start and end are the same point; with none, both are null.
            val start: NaviPoi? = allPoints.firstOrNull()?.convertToNaviPoi()
            val end: NaviPoi? = allPoints.lastOrNull()?.convertToNaviPoi()

            // Only lists longer than two give waypoints: for five points, indices 1..3 become
            // three waypoints; for two points, way is null.
            val way: ArrayList<NaviPoi>? = if (allPoints.size > 2) {
                allPoints.subList(1, allPoints.size - 1).map {
                    it.convertToNaviPoi()
                } as ArrayList<NaviPoi>?
            } else null

            // If start, end or type is missing, nothing is requested and the loading indicator set
            // above stays visible.
            if (start != null && end != null && type != null) {
                viewModel?.calculateRoute(type, start, end, way)
            }
        }, {
            showError(context.getString(R.string.nav_get_location_failure_and_retry))
            hideLoading()
            hideRoutePlanning()
        })
    }

    /**
     * Each side holds a pixel amount passed along with the overlay. Left and right get 20dp. The
     * top gets the status bar plus the search element's height plus 20dp. The bottom gets the
     * route info panel's height plus 20dp. Heights read as 0 before layout, so early calls get
     * only the fixed parts.
     */
    private fun getRouteRect(): Rect {
        return Rect().apply {
            left = ScreenUtils.dp2px(context, 20f)
            top = ScreenUtils.getStatusBarHeight(context) + (binding?.multiplePointSearchElement?.height ?: 0) +
                    ScreenUtils.dp2px(context, 20f)
            right = ScreenUtils.dp2px(context, 20f)
            bottom = (binding?.bgRouteInfo?.height ?: 0) + ScreenUtils.dp2px(context, 20f)
        }
    }

    /**
     * The card at position gets the green background, text colours and signal icon; the other two
     * go back to the default colour with no background. Then the overlay for that index is drawn.
     * A position outside 0..2 unhighlights all cards and draws no overlay. The route data comes
     * from the flow's current value, so the overlay needs a prior Success.
     */
    internal fun selectRoute(position: Int) {
        binding?.routePlanning1?.root?.setBackgroundResource(if (position == 0) R.drawable.shape_nav_bg_r12_0d20d49f else 0)
        binding?.routePlanning1?.tvDuration?.setTextColor(
            ResourcesCompat.getColor(
                context.resources,
                if (position == 0) R.color.color20D49F else R.color.color1F1F1F, null
            )
        )
        binding?.routePlanning1?.tvDistance?.setTextColor(
            ResourcesCompat.getColor(
                context.resources,
                if (position == 0) R.color.color20D49F else R.color.color1F1F1F, null
            )
        )
        binding?.routePlanning1?.tvSignal?.setTextColor(
            ResourcesCompat.getColor(
                context.resources,
                if (position == 0) R.color.color20D49F else R.color.color1F1F1F, null
            )
        )
        binding?.routePlanning1?.tvSignal?.setCompoundDrawablesWithIntrinsicBounds(
            ResourcesCompat.getDrawable(
                context.resources,
                if (position == 0) R.drawable.ic_nav_green_traffic_signal else R.drawable.ic_nav_gray_traffic_signal,
                null
            ), null, null, null
        )
        binding?.routePlanning1?.tvFeature?.setTextColor(
            ResourcesCompat.getColor(
                context.resources,
                if (position == 0) R.color.color20D49F else R.color.color1F1F1F, null
            )
        )

        binding?.routePlanning2?.root?.setBackgroundResource(if (position == 1) R.drawable.shape_nav_bg_r12_0d20d49f else 0)
        binding?.routePlanning2?.tvDuration?.setTextColor(
            ResourcesCompat.getColor(
                context.resources,
                if (position == 1) R.color.color20D49F else R.color.color1F1F1F, null
            )
        )
        binding?.routePlanning2?.tvDistance?.setTextColor(
            ResourcesCompat.getColor(
                context.resources,
                if (position == 1) R.color.color20D49F else R.color.color1F1F1F, null
            )
        )
        binding?.routePlanning2?.tvSignal?.setTextColor(
            ResourcesCompat.getColor(
                context.resources,
                if (position == 1) R.color.color20D49F else R.color.color1F1F1F, null
            )
        )
        binding?.routePlanning2?.tvSignal?.setCompoundDrawablesWithIntrinsicBounds(
            ResourcesCompat.getDrawable(
                context.resources,
                if (position == 1) R.drawable.ic_nav_green_traffic_signal else R.drawable.ic_nav_gray_traffic_signal,
                null
            ), null, null, null
        )
        binding?.routePlanning2?.tvFeature?.setTextColor(
            ResourcesCompat.getColor(
                context.resources,
                if (position == 1) R.color.color20D49F else R.color.color1F1F1F, null
            )
        )

        binding?.routePlanning3?.root?.setBackgroundResource(if (position == 2) R.drawable.shape_nav_bg_r12_0d20d49f else 0)
        binding?.routePlanning3?.tvDuration?.setTextColor(
            ResourcesCompat.getColor(
                context.resources,
                if (position == 2) R.color.color20D49F else R.color.color1F1F1F, null
            )
        )
        binding?.routePlanning3?.tvDistance?.setTextColor(
            ResourcesCompat.getColor(
                context.resources,
                if (position == 2) R.color.color20D49F else R.color.color1F1F1F, null
            )
        )
        binding?.routePlanning3?.tvSignal?.setTextColor(
            ResourcesCompat.getColor(
                context.resources,
                if (position == 2) R.color.color20D49F else R.color.color1F1F1F, null
            )
        )
        binding?.routePlanning3?.tvSignal?.setCompoundDrawablesWithIntrinsicBounds(
            ResourcesCompat.getDrawable(
                context.resources,
                if (position == 2) R.drawable.ic_nav_green_traffic_signal else R.drawable.ic_nav_gray_traffic_signal,
                null
            ), null, null, null
        )
        binding?.routePlanning3?.tvFeature?.setTextColor(
            ResourcesCompat.getColor(
                context.resources,
                if (position == 2) R.color.color20D49F else R.color.color1F1F1F, null
            )
        )

        // The three branches differ only in the index passed along with the full route list.
        when (position) {
            0 -> routeMapView?.setRouteOverlay(
                0,
                routeMapView?.mapView()?.map,
                viewModel?.getRouteResultFlow()?.value?.data,
                getRouteRect()
            )
            1 -> routeMapView?.setRouteOverlay(
                1,
                routeMapView?.mapView()?.map,
                viewModel?.getRouteResultFlow()?.value?.data,
                getRouteRect()
            )
            2 -> routeMapView?.setRouteOverlay(
                2,
                routeMapView?.mapView()?.map,
                viewModel?.getRouteResultFlow()?.value?.data,
                getRouteRect()
            )
        }
    }

    /**
     * A parcelable all_poi_list, as the point-click handler puts it, takes priority; an exception
     * while reading it is logged and treated as absent. Otherwise the list is built in order from
     * the startPoint, wayPoints and destPoint JSON strings.
     */
    private fun parsePoiItemModels(): ArrayList<PoiItemModel> {
        val allPoiList = try {
            // API 33 and newer use the typed overload; older versions fall back to the deprecated
            // untyped one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mParams?.getParcelableArrayList("all_poi_list", PoiItemModel::class.java)
            } else {
                @Suppress("DEPRECATION")
                mParams?.getParcelableArrayList("all_poi_list")
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "getParcelableArrayList  throw exception: " + e.message)
            null
        }
        if (allPoiList != null) {
            return allPoiList
        }

        // All three strings are parsed before anything is added, so a JSONException anywhere
        // returns an empty list. Example: a valid start with malformed wayPoints gives an empty
        // list.
        val allPoints = ArrayList<PoiItemModel>()
        try {
            val startPoiModel =
                mParams?.getString("startPoint")?.let { poiString ->
                    LogUtils.d(TAG, "start poiString: $poiString")
                    PoiItemModel.parseFromJSONObject(JSONObject(poiString))
                }
            val endPoiModel =
                mParams?.getString("destPoint")?.let { poiString ->
                    LogUtils.d(TAG, "end poiString: $poiString")
                    PoiItemModel.parseFromJSONObject(JSONObject(poiString))
                }
            val wayPoiModels =
                mParams?.getString("wayPoints")?.let { poiString ->
                    LogUtils.d(TAG, "way poiString: $poiString")
                    val ret = ArrayList<PoiItemModel>()
                    val poiJsonArray = JSONArray(poiString)
                    for (i in 0 until poiJsonArray.length()) {
                        // Entries whose parse returns null are dropped. An entry that is not an
                        // object makes getJSONObject throw JSONException, which aborts the whole
                        // build.
                        poiJsonArray.getJSONObject(i)?.let {
                            PoiItemModel.parseFromJSONObject(it)
                        }?.let {
                            ret.add(it)
                        }
                    }
                    ret
                }
            // 起点处理逻辑
            if (startPoiModel == null) {
                // A missing start falls back to the shared my-location model, so a successful
                // parse yields at least one point.
                allPoints.add(NavigateGlobalInfo.myLocationPoiItemModel)
            } else {
                allPoints.add(startPoiModel)
            }

            // 途经点处理逻辑
            if (!wayPoiModels.isNullOrEmpty()) {
                allPoints.addAll(wayPoiModels)
            }

            // 终点处理逻辑
            if (endPoiModel != null) {
                // Without destPoint the list may hold only the start; calculateRoute then uses it
                // as both start and end.
                allPoints.add(endPoiModel)
            }
        } catch (e: JSONException) {
            LogUtils.e(TAG, "toRoutePlanningPage  throw exception: " + e.message)
        }
        return allPoints
    }

    internal fun showError(msg: String) {
        binding?.ivError?.isVisible = true
        binding?.tvError?.isVisible = true
        binding?.tvError?.text = msg
        // The weight is set again each time the text is shown, alongside the new message.
        binding?.tvError?.setFontWeight(500)
    }

    internal fun hideError() {
        binding?.ivError?.isVisible = false
        binding?.tvError?.isVisible = false
    }

    internal fun showLoading() {
        binding?.ivLoading?.isVisible = true
        // The animated webp is reloaded each time loading is shown.
        binding?.ivLoading?.loadWebpIcon(R.drawable.ic_nav_loading)
    }

    internal fun hideLoading() {
        binding?.ivLoading?.isVisible = false
    }

    /**
     * Up to three routes fill the fixed cards. A card is shown only if its index exists, so two
     * routes leave the third hidden. allTime is multiplied by 1000 before formatting: 600 becomes
     * 600000. The signal label is hidden when the traffic light count is 0 or missing. The
     * navigate button is shown whatever paths holds.
     */
    internal fun showRoutePlanning(paths: List<Pair<Int, AMapNaviPath>>?) {
        binding?.tvNavigate?.isVisible = true

        binding?.routePlanning1?.root?.isVisible = paths?.getOrNull(0) != null
        binding?.routePlanning1?.tvDuration?.text =
            TimeUtils.getDuration(context, (paths?.getOrNull(0)?.second?.allTime ?: 0) * 1000L)
        binding?.routePlanning1?.tvDistance?.text =
            DistanceUtils.formatChineseDistance(context, paths?.getOrNull(0)?.second?.allLength)
        binding?.routePlanning1?.tvSignal?.isVisible = (paths?.getOrNull(0)?.second?.trafficLightCount ?: 0) != 0
        binding?.routePlanning1?.tvSignal?.text = paths?.getOrNull(0)?.second?.trafficLightCount?.toString() ?: ""

        binding?.routePlanning1?.tvFeature?.text = paths?.getOrNull(0)?.second?.labels

        binding?.routePlanning2?.root?.isVisible = paths?.getOrNull(1) != null
        binding?.routePlanning2?.tvDuration?.text =
            TimeUtils.getDuration(context, (paths?.getOrNull(1)?.second?.allTime ?: 0) * 1000L)
        binding?.routePlanning2?.tvDistance?.text =
            DistanceUtils.formatChineseDistance(context, paths?.getOrNull(1)?.second?.allLength)
        binding?.routePlanning2?.tvSignal?.isVisible = (paths?.getOrNull(1)?.second?.trafficLightCount ?: 0) != 0
        binding?.routePlanning2?.tvSignal?.text = paths?.getOrNull(1)?.second?.trafficLightCount?.toString() ?: ""
        binding?.routePlanning2?.tvFeature?.text = paths?.getOrNull(1)?.second?.labels

        binding?.routePlanning3?.root?.isVisible = paths?.getOrNull(2) != null
        binding?.routePlanning3?.tvDuration?.text =
            TimeUtils.getDuration(context, (paths?.getOrNull(2)?.second?.allTime ?: 0) * 1000L)
        binding?.routePlanning3?.tvDistance?.text =
            DistanceUtils.formatChineseDistance(context, paths?.getOrNull(2)?.second?.allLength)
        binding?.routePlanning3?.tvSignal?.isVisible = (paths?.getOrNull(2)?.second?.trafficLightCount ?: 0) != 0
        binding?.routePlanning3?.tvSignal?.text = paths?.getOrNull(2)?.second?.trafficLightCount?.toString() ?: ""
        binding?.routePlanning3?.tvFeature?.text = paths?.getOrNull(2)?.second?.labels
    }

    /**
     * The navigate button is hidden together with the cards, so navigation cannot start while no
     * result is shown.
     */
    internal fun hideRoutePlanning() {
        binding?.tvNavigate?.isVisible = false

        binding?.routePlanning1?.root?.isVisible = false
        binding?.routePlanning2?.root?.isVisible = false
        binding?.routePlanning3?.root?.isVisible = false
    }


    companion object {

        const val TAG = "RoutePlanningWidget"

    }
}

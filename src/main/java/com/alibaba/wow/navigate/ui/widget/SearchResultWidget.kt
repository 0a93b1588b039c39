/*
 * Shows one destination picked from a search on the map page. From here the user can favorite it,
 * open route planning, or start navigation straight away. initData subscribes to several flows: a
 * POI-detail flow that fills in a destination which arrived incomplete, global collect and
 * uncollect flows that drive the favorite icon and toasts, and a route-result flow that turns a
 * successful calculation into a running AMapNavi session. mDestinationPoi is the shared state: it
 * is read from the "destination_poi" param, replaced when details arrive, and redrawn by
 * renderData. exit destroys the marker and stops the route-result collection that initData
 * started.
 */
package com.alibaba.wow.navigate.ui.widget

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.alibaba.wow.UTrackEventTool
import com.alibaba.wow.agentRuntime.api.RuntimeAPI
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.baseutil.utils.ToastUtils
import com.alibaba.wow.navigate.R
import com.alibaba.wow.navigate.agent.AgentContext
import com.alibaba.wow.navigate.agent.AgentManager
import com.alibaba.wow.navigate.data.AMapNaviProcessManager
import com.alibaba.wow.navigate.data.EmulateNavigationConfig
import com.alibaba.wow.navigate.data.NavigateDeviceMirrorSettings
import com.alibaba.wow.navigate.data.NavigateGlobalInfo
import com.alibaba.wow.navigate.model.PoiItemModel
import com.alibaba.wow.navigate.state.State
import com.alibaba.wow.navigate.ui.base.widget.BaseMvvmWidget
import com.alibaba.wow.navigate.ui.dialog.SimpleDialog
import com.alibaba.wow.navigate.ui.fragment.MapPageType
import com.alibaba.wow.navigate.utils.DistanceUtils
import com.alibaba.wow.navigate.utils.PreconditionJudge
import com.alibaba.wow.navigate.utils.loadWebpIcon
import com.alibaba.wow.navigate.utils.permission.PermissionUtils
import com.alibaba.wow.navigate.utils.setFontWeight
import com.alibaba.wow.navigate.viewmodel.SearchResultWidgetViewModel
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.navi.AMapNavi
import com.alibaba.wow.navigate.databinding.WidgetSearchResultBinding

class SearchResultWidget :
    BaseMvvmWidget<WidgetSearchResultBinding, SearchResultWidgetViewModel>,
    View.OnClickListener {
    /**
     * Source for every field renderData shows. It stays null when no "destination_poi" param was
     * passed; then the name and address are set to null and the marker is placed at 0.0, 0.0.
     */
    private var mDestinationPoi: PoiItemModel? = null
    /**
     * Only one end marker is tracked. renderData destroys the previous one before adding a new
     * one, and exit destroys whatever is left.
     */
    private var mDestinationMarker: Marker? = null
    /**
     * Kept so that a new route failure dismisses a dialog that is still showing instead of
     * stacking a second one.
     */
    private var mFailureDialog: SimpleDialog? = null

    constructor(context: Context) : super(context)
    constructor (context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Reports this widget as the READY page.
     */
    override fun getType(): MapPageType {
        return MapPageType.READY
    }

    /**
     * All five clickable views route into onClick through this widget as the listener.
     */
    override fun initView() {
        super.initView()

        binding?.tvName?.setFontWeight(600)
        binding?.tvDistance?.setFontWeight(600)
        binding?.tvStartNavigate?.setFontWeight(500)
        binding?.tvRoute?.setFontWeight(500)

        binding?.tvSearch?.setOnClickListener(this)
        binding?.ivCollection?.setOnClickListener(this)
        binding?.tvStartNavigate?.setOnClickListener(this)
        binding?.tvRoute?.setOnClickListener(this)
        binding?.ivRefresh?.setOnClickListener(this)
    }

    override fun initData() {
        super.initData()

        // Paired with stopCollectCalcResult in exit.
        viewModel?.startCollectCalcResult()

        launchInWidget {
            // Only Success is acted on; loading and error emissions are ignored. Each applied
            // result replaces the destination, redraws the card and map, and then clears the
            // details held by the viewModel.
            viewModel?.getPoiDetailFlow()?.collect { result ->
                if (result.state == State.Success) {
                    mDestinationPoi = result.data
                    renderData()
                    viewModel?.clearPoiDetails()
                }
            }
        }

        launchInWidget {
            // The emitted value is ignored. Any change simply re-checks favorite status against
            // the global list and swaps the icon.
            NavigateGlobalInfo.collectedAddressFlow.collect { _ ->
                onCollectedAddressChanged()
            }
        }

        launchInWidget {
            NavigateGlobalInfo.collectAddressFlow.collect { result ->
                if (result.state == State.Success) {
                    ToastUtils.showToast(context.getString(R.string.nav_collect_success))
                }
                if (result.state == State.Error) {
                    // Error code "-2" shows a warning toast and any other error code shows a
                    // normal toast. Both prefer the result's msg and fall back to the
                    // collect-failed string.
                    if (result.code == "-2") {
                        ToastUtils.showWarningToast(result.msg ?: context.getString(R.string.nav_collect_failed))
                    } else {
                        ToastUtils.showToast(result.msg ?: context.getString(R.string.nav_collect_failed))
                    }
                }
            }
        }

        launchInWidget {
            NavigateGlobalInfo.uncollectAddressFlow.collect { result ->
                if (result.state == State.Success) {
                    ToastUtils.showToast(context.getString(R.string.nav_cancel_collect))
                }

                if (result.state == State.Error) {
                    // Same split as for collecting, with the cancel-failed string as the fallback.
                    if (result.code == "-2") {
                        ToastUtils.showWarningToast(
                            result.msg ?: context.getString(R.string.nav_cancel_collect_failed)
                        )
                    } else {
                        ToastUtils.showToast(
                            result.msg ?: context.getString(R.string.nav_cancel_collect_failed)
                        )
                    }
                }
            }
        }

        launchInWidget {
            viewModel?.getRouteResultFlow()?.collect { result ->
                when (result.state) {
                    // While a route is calculated, the result card is hidden and the loading
                    // animation shown; Success and Error both undo this.
                    State.Loading -> {
                        hideInfo()
                        showLoading()
                    }

                    State.Success -> {
                        // The start point is always the current location. The destination is
                        // appended only when non-null, so the list can hold a single point.
                        val allPointList = arrayListOf<PoiItemModel>()
                        allPointList.add(NavigateGlobalInfo.myLocationPoiItemModel)
                        val end = mDestinationPoi
                        if (end != null) {
                            allPointList.add(end)
                        }

                        // The trip mode saved is the route type of the path AMapNavi just
                        // calculated, which can differ from AgentContext.appTripMode.
                        val routeType =
                            AMapNavi.getInstance(context).naviPath.routeType
                        NavigateDeviceMirrorSettings.saveLastTripMode(routeType)

                        AMapNaviProcessManager.updateRoutePoiItemModels(allPointList)

                        // 投屏
                        AgentManager.instance.startScreenCastByWow()
                        // 2: emulated navigation, 1: GPS navigation
                        AMapNavi.getInstance(context)
                            .startNavi(
                                if (EmulateNavigationConfig.mEnabledEmulator)
                                    2
                                else
                                    1
                            )
                        // The card is restored after navigation starts, undoing hideInfo from the
                        // Loading branch.
                        showInfo()
                        hideLoading()
                    }

                    State.Error -> {
                        // On failure the card comes back with the dialog so the user can pick
                        // another action.
                        showCalculateFailureDialog(result.code)
                        showInfo()
                        hideLoading()
                    }

                    else -> {}
                }
            }
        }

        // Params are read only after the collectors are launched. The safe cast yields null for a
        // missing value or one of another type.
        mDestinationPoi = mParams?.get("destination_poi") as? PoiItemModel
        LogUtils.d(TAG, "mDestinationPoi: $mDestinationPoi")
        // Icon and card are drawn at once from the param, before any detail lookup finishes.
        onCollectedAddressChanged()
        renderData()
        // Details are fetched when coordinates are null or exactly 0.0, 0.0, or when name or
        // typeCode is null. For example, a POI carrying only poiId and name triggers
        // searchPoiDetails, and the Success collector runs renderData again. Without a poiId
        // nothing is fetched.
        if ((mDestinationPoi?.latLng == null
                    || (mDestinationPoi?.latLng?.latitude == 0.0 && mDestinationPoi?.latLng?.longitude == 0.0))
            || mDestinationPoi?.name == null
            || mDestinationPoi?.typeCode == null
        ) {
            mDestinationPoi?.poiId?.let { viewModel?.searchPoiDetails(context, it) }
        }
    }

    override fun exit() {
        super.exit()
        mDestinationMarker?.destroy()
        viewModel?.stopCollectCalcResult()
    }

    private fun showCalculateFailureDialog(code: String?) {
        // Only a dialog that is still showing needs dismissing; the reference is then overwritten
        // below.
        if (mFailureDialog?.isShowing == true) {
            mFailureDialog?.dismiss()
        }

        // Defaults cover every error code except "20".
        val tripMode = AgentContext.appTripMode
        var title = R.string.nav_calculate_route_again
        var content =
            R.string.nav_suggest_to_change_destination_and_calculate_route_again
        // For code "20" the title depends on the trip mode: WALK gets the walk-limit title and any
        // other mode gets the ride-limit title. The message suggests driving instead.
        if(code == "20"){
            // trip mode 3 is walking
            title = if (tripMode == AgentContext.TripMode.WALK){
                R.string.nav_over_limit_of_walk_planning
            } else {
                R.string.nav_over_limit_of_ride_planning
            }
            content = R.string.nav_distance_too_long_and_suggest_driving
        }

        // Only a left cancel button is configured; what it does on tap is left to SimpleDialog.
        mFailureDialog = SimpleDialog.Builder(context)
            .setTitle(title)
            .setMessage(content)
            .setLeftButton(
                context.getString(R.string.nav_cancel_navigation),
                ContextCompat.getColor(context, R.color.color1F1F1F),
                R.drawable.shape_nav_bg_r20_0d1f1f1f
            )
            .build()
        mFailureDialog?.show()
    }

    private fun hideInfo() {
        binding?.groupResult?.visibility = View.GONE
    }

    private fun showInfo() {
        binding?.groupResult?.visibility = View.VISIBLE
    }

    private fun hideLoading() {
        binding?.ivLoading?.visibility = View.GONE
    }

    private fun showLoading() {
        binding?.ivLoading?.visibility = View.VISIBLE
        binding?.ivLoading?.loadWebpIcon(R.drawable.ic_nav_loading)
    }

    /**
     * A favorite is matched by comparing settingName with the destination name, not by id, so two
     * places sharing a name count as the same. A null list yields false.
     */
    private fun isCollected() = NavigateGlobalInfo.collectedUsualAddresses?.any {
        it.settingName == mDestinationPoi?.name
    } ?: false

    private fun onCollectedAddressChanged() {
        if (isCollected()) {
            binding?.ivCollection?.setImageResource(R.drawable.ic_nav_collected)
        } else {
            binding?.ivCollection?.setImageResource(R.drawable.ic_nav_collect)
        }
    }

    private fun renderData() {
        binding?.tvSearch?.text = mDestinationPoi?.name
        binding?.tvName?.text = mDestinationPoi?.name

        val start = NavigateGlobalInfo.getMyLocationLatLng()
        val end = mDestinationPoi?.latLng
        // Without foreground location permission the distance always reads as the under-100-metres
        // string. With permission, DistanceUtils receives that same string as its fallback for
        // values it treats as invalid.
        val calculatedDistance = if (PermissionUtils.isGranted(
                context,
                PreconditionJudge.foregroundLocationPermissions
            )
        ) {
            DistanceUtils.calculateAndFormatChineseDistanceIfInvalid(
                context,
                start,
                end,
                context.getString(R.string.nav_less_than_100_meters)
            )
        } else {
            context.getString(R.string.nav_less_than_100_meters)
        }
        // The distance text is prefixed with the nav_line string.
        binding?.tvDistance?.text =
            "${context.getString(R.string.nav_line)}${calculatedDistance}"

        binding?.tvAddress?.text = mDestinationPoi?.address

        mDestinationMarker?.destroy()
        val markerOptions = MarkerOptions()
            .icon(
                BitmapDescriptorFactory.fromResource(R.drawable.ic_nav_end_marker)
            )
            .position(
                LatLng(
                    mDestinationPoi?.latLng?.latitude ?: 0.0,
                    mDestinationPoi?.latLng?.longitude ?: 0.0
                )
            )
        // addMarker is reached only through non-null map references. If the map view is absent,
        // the field becomes null and no marker is tracked.
        mDestinationMarker = routeMapView?.mapView()?.map?.addMarker(markerOptions)
        // A typeCode of null or one that does not parse as an Int becomes 0. Example: "190210"
        // falls in the range and gives zoom 6.0f, while "050000" parses to 50000 and gives 16.0f.
        val isCountry =
            (mDestinationPoi?.typeCode?.toIntOrNull() ?: 0) in 190200..190220
        // end may be null here when the destination has no coordinates; moveTo receives it as is.
        moveTo(true, end, if (isCountry) 6.0f else 16.0f)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_search -> {
                // The search box returns to the previous page rather than editing in place.
                prevStep()
            }

            R.id.iv_collection -> {
                // Toggles the favorite state. The tracking event is sent even when mDestinationPoi
                // is null: type "00" when removing and "01" when adding.
                if (isCollected()) {
                    mDestinationPoi?.let {
                        NavigateGlobalInfo.uncollectAddress(it)
                    }
                    UTrackEventTool.sendPageEventWithParams(
                        "page_wmap_dst",
                        "clk_wmap_fav_dst",
                        "a1z26sd3.page_wmap_nav.c0320250813009.d0320250813009001",
                        mutableMapOf(
                            "type" to "00",
                            "spm-cnt" to "a1z26sd3.page_wmap_nav.c0320250813009.d0320250813009001"
                        )
                    )
                } else {
                    mDestinationPoi?.let {
                        NavigateGlobalInfo.collectAddress(it)
                    }
                    UTrackEventTool.sendPageEventWithParams(
                        "page_wmap_dst",
                        "clk_wmap_fav_dst",
                        "a1z26sd3.page_wmap_nav.c0320250813009.d0320250813009001",
                        mutableMapOf(
                            "type" to "01",
                            "spm-cnt" to "a1z26sd3.page_wmap_nav.c0320250813009.d0320250813009001"
                        )
                    )
                }
            }

            R.id.tv_start_navigate -> {
                // The interaction info decides whether navigation may start. If it may not, the
                // recommendation text is toasted when info exists, and the handler returns
                // silently when it is null.
                val interactionInfo = RuntimeAPI.catStartTask("Amap-Navigation")
                if (!AgentManager.instance.isCanStartNavi(interactionInfo)) {
                    if (interactionInfo != null) {
                        ToastUtils.showToast("${interactionInfo.recommandDesc}")
                    }
                    return
                }
                // Checks run in order: device connected and worn, then location permission, then
                // route calculation. The result arrives through the getRouteResultFlow collector,
                // which starts navigation.
                todoIfDeviceConnectedAndWorn {
                    todoIfGrantLocationPermissions {
                        val start = NavigateGlobalInfo.myLocationPoiItemModel.convertToNaviPoi()
                        val end = mDestinationPoi?.convertToNaviPoi()
                        // A null end means there is no destination to navigate to, so calculation
                        // is skipped.
                        if (end == null) {
                            LogUtils.e(TAG, "end is null")
                            return@todoIfGrantLocationPermissions
                        }
                        val tripMode = AgentContext.appTripMode
                        viewModel?.calculateRoute(tripMode, start, end, null)
                    }
                }
            }

            R.id.tv_route -> {
                // Hands the current location and the destination, in that order, plus the app trip
                // mode, to the PLANNING page. Nothing happens when there is no destination.
                mDestinationPoi?.let {
                    val startPoi = NavigateGlobalInfo.myLocationPoiItemModel
                    val allPointList = arrayListOf<PoiItemModel>()
                    allPointList.add(startPoi)
                    allPointList.add(it)
                    nextStep(
                        MapPageType.PLANNING, Bundle().apply {
                            putParcelableArrayList("all_poi_list", allPointList)
                            putInt("transType", AgentContext.appTripMode)
                        }, true
                    )
                }
            }

            R.id.iv_refresh -> {
                todoIfGrantLocationPermissions {
                    // Recentering needs location permission, so it is gated the same way as
                    // starting navigation.
                    moveToCenter()
                }
            }
        }
    }

    companion object {
        const val TAG = "SearchResultWidget"
    }
}

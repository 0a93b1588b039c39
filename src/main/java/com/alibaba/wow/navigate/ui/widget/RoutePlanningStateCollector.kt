/*
 * Turns each route-calculation state from a flow into view changes on the route planning widget.
 * Loading clears the route overlays and shows the spinner. Success either shows a no-route error
 * or fills the route cards and selects the first one. Error shows the state's message. When
 * AMapNaviProcessManager.isNaviStart is set, a non-empty result also pushes the point list and
 * start info to that manager.
 */
package com.alibaba.wow.navigate.ui.widget

import com.alibaba.wow.navigate.R
import com.alibaba.wow.navigate.data.AMapNaviProcessManager
import com.alibaba.wow.navigate.model.PoiItemModel
import com.alibaba.wow.navigate.state.State
import com.alibaba.wow.navigate.state.UIState
import com.amap.api.navi.model.AMapNaviPath
import kotlinx.coroutines.flow.FlowCollector

/**
 * allPoints is the list parsed in the widget's initData and handed over once, when collection
 * begins.
 */
internal class RoutePlanningStateCollector(
    private val routePlanningWidget: RoutePlanningWidget,
    private val allPoints: ArrayList<PoiItemModel>
) :
    FlowCollector<UIState<List<Pair<Int, AMapNaviPath>>>> {
    override suspend fun emit(state: UIState<List<Pair<Int, AMapNaviPath>>>) {
        // Any state other than these three is ignored and leaves the views as they were.
        when (state.state) {
            State.Loading -> {
                routePlanningWidget.routeMapView?.clearRouteOverlays()
                routePlanningWidget.showLoading()
                routePlanningWidget.hideError()
                routePlanningWidget.hideRoutePlanning()
            }

            State.Success -> {
                routePlanningWidget.hideLoading()
                // A null list and an empty list are both treated as no route.
                if (state.data.isNullOrEmpty()) {
                    routePlanningWidget.showError(routePlanningWidget.context.getString(R.string.nav_no_route))
                    routePlanningWidget.hideRoutePlanning()
                } else {
                    routePlanningWidget.hideError()
                    routePlanningWidget.showRoutePlanning(state.data)
                    // selectRoute reads the routes back from the view model flow's current value,
                    // not from state.data.
                    routePlanningWidget.selectRoute(0)
                    //如果已经导航开始的话，更新后台导航数据
                    if (AMapNaviProcessManager.isNaviStart) {
                        AMapNaviProcessManager.updateRoutePoiItemModels(allPoints)
                        AMapNaviProcessManager.updateStartNaviInfo()
                    }
                }
            }

            State.Error -> {
                routePlanningWidget.hideLoading()
                routePlanningWidget.hideRoutePlanning()
                // A null message becomes an empty string, so the error views still appear, just
                // without text.
                routePlanningWidget.showError(state.msg.orEmpty())
            }

            else -> {}
        }
    }

}

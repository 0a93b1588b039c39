/*
 * Live navigation page with type NAVI, and the only page here that supplies a navigation map view.
 * Because of that, the base class's lifecycle forwarding reaches the nmvNavi map in its layout. It
 * also hides the activity's shared route map while navigating.
 */
package com.alibaba.wow.navigate.ui.fragment

import android.os.Bundle

import com.alibaba.wow.lib_ut_annotation.TrackPage
import com.alibaba.wow.navigate.databinding.FragmentRealTimeNaviBinding
import com.alibaba.wow.navigate.ui.base.widget.BaseWidget
import com.alibaba.wow.navigate.ui.view.mapview.NaviMapView
import com.alibaba.wow.navigate.viewmodel.NavigatingViewModel

@TrackPage(pageName = "page_wmap_nav", spmId = "a1z26sd3.page_wmap_nav")
class RealTimeNaviFragment :
    BaseMapFragment<FragmentRealTimeNaviBinding, NavigatingViewModel>() {

    override fun getPageType(): MapPageType {
        return MapPageType.NAVI
    }

    override fun extraPageParams(): Map<String, String>? {
        return mapOf("spm-cnt" to "a1z26sd3.page_wmap_nav")
    }

    override val naviMapView: NaviMapView? get() {
        // Before the binding exists this is null, so the base class's map lifecycle calls are
        // skipped.
        return binding?.nmvNavi
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The route map view is shared through the activity, so it stays gone after leaving this
        // page until showRouteMapView is called.
        dismissRouteMapView()
    }

    override fun getWidget(): BaseWidget? {
        // Unlike the other pages, the widget is a child view of the layout rather than its root.
        return binding?.realTimeNaviWidget
    }
}

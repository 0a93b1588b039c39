/*
 * Route planning page with type PLANNING. It adds the spm-cnt id matching its TrackPage spmId to
 * the page parameters. Its layout root is its widget, and it does no extra view setup.
 */
package com.alibaba.wow.navigate.ui.fragment

import android.os.Bundle

import com.alibaba.wow.lib_ut_annotation.TrackPage
import com.alibaba.wow.navigate.databinding.FragmentRoutePlanningBinding
import com.alibaba.wow.navigate.ui.base.widget.BaseWidget
import com.alibaba.wow.navigate.viewmodel.RouteCalculateViewModel

@TrackPage(pageName = "page_wmap_route", spmId = "a1z26sd3.page_wmap_route")
class RoutePlanningFragment :
    BaseMapFragment<FragmentRoutePlanningBinding, RouteCalculateViewModel>() {
    private var TAG: String = "RoutePlanningFragment"

    override fun getPageType(): MapPageType {
        return MapPageType.PLANNING
    }

    override fun extraPageParams(): Map<String, String>? {
        return mapOf("spm-cnt" to "a1z26sd3.page_wmap_route")
    }

    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun getWidget(): BaseWidget? {
        // Null while the binding is null; the base class tolerates that through safe calls.
        return binding?.root
    }
}

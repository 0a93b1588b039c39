/*
 * Home map page with page type HOME. It adds the same spm-cnt id as its TrackPage spmId to the
 * page parameters, and uses the binding's root view as its widget.
 */
package com.alibaba.wow.navigate.ui.fragment

import android.os.Bundle

import com.alibaba.wow.lib_ut_annotation.TrackPage
import com.alibaba.wow.navigate.databinding.FragmentMapHomeBinding
import com.alibaba.wow.navigate.ui.base.widget.BaseWidget
import com.alibaba.wow.navigate.viewmodel.HomeMapViewModel

@TrackPage(pageName = "page_wmap_home", spmId = "a1z26sd3.page_wmap_home")
class MapHomeFragment : BaseMapFragment<FragmentMapHomeBinding, HomeMapViewModel>() {
    override fun getPageType(): MapPageType {
        return MapPageType.HOME
    }

    override fun extraPageParams(): Map<String, String>? {
        return mapOf("spm-cnt" to "a1z26sd3.page_wmap_home")
    }

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun getWidget(): BaseWidget? {
        // Null whenever the binding is null, in which case the base class skips every widget call.
        return binding?.root
    }
}

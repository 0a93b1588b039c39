/*
 * Page shown after a destination is chosen, reporting type READY. It adds the spm-cnt id matching
 * its TrackPage spmId, and uses its layout root as the widget.
 */
package com.alibaba.wow.navigate.ui.fragment

import android.os.Bundle

import com.alibaba.wow.lib_ut_annotation.TrackPage
import com.alibaba.wow.navigate.databinding.FragmentSearchResultBinding
import com.alibaba.wow.navigate.ui.base.widget.BaseWidget
import com.alibaba.wow.navigate.viewmodel.SearchViewModel

@TrackPage(pageName = "page_wmap_dst", spmId = "a1z26sd3.page_wmap_dst")
class SearchResultFragment : BaseMapFragment<FragmentSearchResultBinding, SearchViewModel>() {
    override fun getPageType(): MapPageType {
        return MapPageType.READY
    }

    override fun extraPageParams(): Map<String, String>? {
        return mapOf("spm-cnt" to "a1z26sd3.page_wmap_dst")
    }

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun getWidget(): BaseWidget? {
        // Null while the binding is null, which the base class handles with safe calls.
        return binding?.root
    }
}

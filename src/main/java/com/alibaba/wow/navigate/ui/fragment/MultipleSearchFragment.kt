/*
 * Multiple-search map page with type MULTIPLE_SEARCH. Its layout root is its widget, and it
 * declares no TrackPage annotation or extra page parameters.
 */
package com.alibaba.wow.navigate.ui.fragment

import android.os.Bundle

import com.alibaba.wow.navigate.databinding.FragmentMultipleSearchBinding
import com.alibaba.wow.navigate.ui.base.widget.BaseWidget
import com.alibaba.wow.navigate.viewmodel.SearchViewModel

class MultipleSearchFragment : BaseMapFragment<FragmentMultipleSearchBinding, SearchViewModel>() {
    override fun getPageType(): MapPageType {
        return MapPageType.MULTIPLE_SEARCH
    }

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun getWidget(): BaseWidget? {
        // Null while the binding is null, which the base class handles with safe calls.
        return binding?.root
    }

}

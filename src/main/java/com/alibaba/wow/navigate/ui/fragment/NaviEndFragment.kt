/*
 * Map page shown when navigation ends, with type END. It shares SearchViewModel with the search
 * pages, and its layout root is its widget.
 */
package com.alibaba.wow.navigate.ui.fragment

import android.os.Bundle

import com.alibaba.wow.navigate.databinding.FragmentNaviEndBinding
import com.alibaba.wow.navigate.ui.base.widget.BaseWidget
import com.alibaba.wow.navigate.viewmodel.SearchViewModel

class NaviEndFragment : BaseMapFragment<FragmentNaviEndBinding, SearchViewModel>() {
    override fun getPageType(): MapPageType {
        return MapPageType.END
    }

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun getWidget(): BaseWidget? {
        // Null while the binding is null; the base class then skips widget init, enter and exit.
        return binding?.root
    }
}

/*
 * Shows a Flutter-based home page through FlutterBaseFragment, reachable by its route path, and
 * gives the hosting container the tab background drawable before the base class builds the view.
 */
package com.alibaba.wow.homeproxy.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.wow.flutter.FlutterBaseFragment
import com.alibaba.wow.homeproxy.R

/**
 * Flutter页面视图
 */
@Route(path = "/home/flutter_decor")
class HomeFlutterFragment : FlutterBaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The safe call skips this when the fragment has no parent container.
        container?.setBackgroundResource(R.drawable.ic_my_tab_background)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    companion object {
        private const val TAG = "HomeFlutterFragment"
    }
}

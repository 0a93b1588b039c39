package com.alibaba.wow.wowmaintab.ui.adapter

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.wow.wowmaintab.utils.HomeLog

/**
 * LinearLayoutManager for the card list, whose items are inserted and removed while animations
 * run: an inconsistency during layout is logged instead of crashing the home page.
 */
class SafeLinearLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            HomeLog.e("SafeLinearLayoutManager", "onLayoutChildren: $e")
        }
    }

    override fun supportsPredictiveItemAnimations(): Boolean = false
}

/*
 * Shows a horizontal row of shortcut entries for a device. Each view holder asks
 * DeviceFunctionFactory for a BaseSettingFunction that handles binding, clicks and the enabled
 * state of its row. Item width is computed from the RecyclerView's width inside a posted block,
 * both on attach and on each submitItems call, followed by a full refresh. Availability changes
 * use a FunctionAvailability payload, so rows only update their enabled state without a full
 * rebind. The adapter keeps a reference to the RecyclerView only while attached, and setAvailable
 * and applyItems need it to refresh.
 */
package com.alibaba.wow.wowmaintab.ui.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.wireless.security.aopsdk.replace.android.util.DisplayMetrics
import com.alibaba.wow.UTrackEventTool
import com.alibaba.wow.kotlin_extension.resource.pxToDp
import com.alibaba.wow.wowmaintab.business.DeviceConnector
import com.alibaba.wow.wowmaintab.business.function.DeviceFunctionFactory
import com.alibaba.wow.wowmaintab.business.function.common.BaseSettingFunction
import com.alibaba.wow.wowmaintab.data.Entrance
import com.alibaba.wow.wowmaintab.databinding.LayoutItemDeviceFunctionBinding

class DeviceFunctionRVAdapter(
    var items: List<Entrance>,
    val context: FragmentActivity
) : RecyclerView.Adapter<DeviceFunctionRVAdapter.DeviceFunctionViewHolder>() {

    private var recyclerView: RecyclerView? = null
    private var itemWidth: Int = ViewGroup.LayoutParams.WRAP_CONTENT
    /**
     * Read once at construction; later changes come only through setAvailable or submitItems.
     */
    private var available: Boolean = DeviceConnector.isDeviceConnected()

    companion object {
        const val TAG = "DeviceFunctionRVAdapter"
        const val EDGE_SPACING_DP = 28f
    }

    class DeviceFunctionViewHolder(
        private val itemViewBinding: LayoutItemDeviceFunctionBinding
    ) : RecyclerView.ViewHolder(itemViewBinding.root) {
        /**
         * Kept so that a payload-only update can reach the function chosen at the last bind; it is
         * null until the first bind, which turns updateAvailability into a no-op.
         */
        private var function: BaseSettingFunction? = null

        fun bind(context: FragmentActivity, item: Entrance, index: Int) {
            val function = DeviceFunctionFactory.getFunction(item)
            this.function = function
            function.bind(context, item, itemViewBinding)
            itemViewBinding.root.setOnClickListener {
                function.handleClick(context, item, itemViewBinding)
                trackItemClick(item, index)
            }
        }

        fun updateAvailability(context: FragmentActivity, available: Boolean) {
            function?.updateAvailability(context, available, itemViewBinding)
        }

        private fun trackItemClick(item: Entrance, index: Int) {
            UTrackEventTool.sendPageEventWithParams(
                "waoapp_page_home",
                "clk_home_shortcut",
                "a1z26sd3.page_home.c0120251212001.d0320251212001002",
                mutableMapOf(
                    "Position" to index.toString(),
                    "Name" to (item.name ?: "")
                )
            )
        }
    }

    /**
     * Payload marker telling the three-argument onBindViewHolder to update only the availability
     * state.
     */
    data class FunctionAvailability(val available: Boolean)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceFunctionViewHolder {
        val binding = LayoutItemDeviceFunctionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return DeviceFunctionViewHolder(binding)
    }

    override fun onBindViewHolder(holder: DeviceFunctionViewHolder, position: Int) {
        if (position !in 0 until itemCount) return
        val entrance = items.getOrNull(position) ?: return

        // 每次 bind 设置 item 宽度
        val lp = holder.itemView.layoutParams
        // Applied on every bind because itemWidth can change after the holder was first laid out.
        lp?.width = itemWidth
        holder.itemView.layoutParams = lp

        holder.bind(context, entrance, position)
        // Runs after bind so the availability state is not overwritten by the function's own bind.
        holder.updateAvailability(context, available)
    }

    override fun onBindViewHolder(
        holder: DeviceFunctionViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Without a matching payload, super falls back to the full two-argument bind.
        val availability = payloads.firstOrNull { it is FunctionAvailability } as? FunctionAvailability
        if (availability != null) {
            holder.updateAvailability(context, availability.available)
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    override fun getItemCount(): Int = items.size

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // clipToPadding=false：item 在 padding 区域内也可绘制
        recyclerView.clipToPadding = false
        this.recyclerView = recyclerView
        // Passing null keeps the current items and only recomputes the width and refreshes.
        applyItems(null)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    /**
     * When detached, only the field is updated, and the next full bind applies it.
     */
    fun setAvailable(available: Boolean) {
        this.available = available
        val rv = recyclerView
        if (rv != null) {
            if (!rv.isComputingLayout) {
                notifyItemRangeChanged(0, items.size, FunctionAvailability(available
                ))
            } else {
                // Notifying while RecyclerView computes layout throws an IllegalStateException, so
                // the notify is deferred until that pass ends.
                rv.post {
                    notifyItemRangeChanged(0, items.size, FunctionAvailability(available
                    ))
                }
            }
        }
    }

    fun submitItems(newItems: List<Entrance>, available: Boolean) {
        this.available = available
        applyItems(newItems)
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun applyItems(newItems: List<Entrance>?) {
        val rv = recyclerView
        if (rv != null) {
            // Posting lets rv.width be measured first; items are replaced inside the block, so
            // until it runs the old list is still in use.
            rv.post {
                newItems?.let { items = it }
                val itemCount = items.size
                val availableWidth = resolveWidth(rv.width)

                // 超过 4 项：去掉左右 padding，按 4.5 列计算 item 宽度；
                // 否则按 4 列等分去掉左右 padding 后的宽度
                if (itemCount > 4) {
                    rv.setPadding(0, rv.paddingTop, 0, rv.paddingBottom)
                    // Horizontal padding was just zeroed, so paddingLeft is 0 here: a width of
                    // 1080 gives 1080 / 4.5 = 240, leaving half a column visible as a scroll hint.
                    val calculated = (availableWidth - rv.paddingLeft) / 4.5f
                    if (calculated <= 0f) {
                        // Leaves the previous itemWidth and skips the refresh.
                        return@post
                    }
                    itemWidth = calculated.toInt()
                } else {
                    // This is integer division. With a width of 1080 and padding of 40 on each
                    // side, (1080 - 40 - 40) / 4 = 250.
                    val calculated = (availableWidth - rv.paddingLeft - rv.paddingRight) / 4
                    if (calculated <= 0) {
                        return@post
                    }
                    itemWidth = calculated
                }
                notifyDataSetChanged()
            }
        }
        // When not attached, no post happens, so items are stored right away for the next attach.
        if (recyclerView == null && newItems != null) {
            items = newItems
        }
    }

    /**
     * Used when the view is not yet measured and reports a width of 0 or less. It falls back to
     * the screen width minus EDGE_SPACING_DP converted through pxToDp.
     */
    private fun resolveWidth(width: Int): Int {
        if (width > 0) return width
        val screenWidth = DisplayMetrics.getwidthPixels(context.resources.displayMetrics)
        val paddingPx = EDGE_SPACING_DP.pxToDp()
        return screenWidth - paddingPx
    }
}

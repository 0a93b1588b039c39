/*
 * Shows a list of groups in a RecyclerView as one flat run of rows: an optional header row, then
 * for each group its group row followed by its children only while it is expanded, then an
 * optional footer row. getItemCount and locateItem walk the groups in this same order and must
 * stay in step. The view-type and bind methods turn an adapter position back into a group index
 * and child index through locateItem. Subclasses supply the bindings and the binding logic, while
 * the data and expansion methods change the shared group list and send the matching change
 * notifications.
 */
package com.alibaba.wow.baselibrary.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.alibaba.wow.baselibrary.model.GroupData

/**
 * Base adapter for group-based RecyclerView with ViewBinding support
 *
 * @param T The type of items within a group
 * @param G The group type, must implement [GroupData]
 * @param B The ViewBinding type
 */
abstract class BaseGroupAdapter<T : Any, G : GroupData<T>, B : ViewBinding> : RecyclerView.Adapter<BaseViewHolder>() {

    /**
     * Every row count and position is recomputed on demand from this list and each group's
     * expanded flag.
     */
    private val groups = mutableListOf<G>()
    /**
     * A non-null header or footer view adds one row, at position 0 or at the last position.
     */
    private var headerView: View? = null
    private var footerView: View? = null

    /**
     * Row kinds returned by getItemViewType and switched on in onCreateViewHolder; they only need
     * to differ from each other.
     */
    companion object {
        private const val VIEW_TYPE_HEADER = 0x10000111
        private const val VIEW_TYPE_FOOTER = 0x10000222
        private const val VIEW_TYPE_GROUP = 0x10000333
        private const val VIEW_TYPE_CHILD = 0x10000444
    }

    // Event listeners with explicit parameters
    var groupClickListener: ((View, G, Int) -> Unit)? = null
    var itemClickListener: ((View, G, T, Int, Int) -> Unit)? = null
    /**
     * Defaults to a handler that reports the long click as not handled, so it is never null.
     */
    var onItemLongClickListener: ((View, G, T, Int, Int) -> Boolean) = { _, _, _, _, _ -> false }

    /**
     * Override to provide custom view binding for group headers
     */
    protected abstract fun createGroupBinding(
        inflater: LayoutInflater,
        parent: ViewGroup,
    ): B

    /**
     * Override to provide custom view binding for group children
     */
    protected abstract fun createChildBinding(
        inflater: LayoutInflater,
        parent: ViewGroup,
    ): B

    /**
     * Override to provide custom view binding for group headers
     */
    protected abstract fun bindGroup(
        holder: BaseBindViewHolder<B>,
        group: G,
        groupPosition: Int,
    )

    /**
     * Override to provide custom view binding for group children
     */
    protected abstract fun bindChild(
        holder: BaseBindViewHolder<B>,
        group: G,
        item: T,
        groupPosition: Int,
        childPosition: Int,
    )

    /**
     * Get group position, child position and view type for given adapter position
     */
    private fun locateItem(position: Int): Triple<Int, Int, Int> {
        // Example with a header, group A expanded with 2 children and group B collapsed: position
        // 3 drops to 2 after the header, then to 1 after A's group row, and 1 < 2 yields (0, 1,
        // VIEW_TYPE_CHILD).
        var currentPosition = position

        // Handle header
        if (headerView != null) {
            if (currentPosition == 0) {
                return Triple(0, 0, VIEW_TYPE_GROUP)
            }
            currentPosition--
        }

        // Find group and child position
        groups.forEachIndexed { groupIndex, group ->
            if (currentPosition == 0) {
                return Triple(groupIndex, 0, VIEW_TYPE_GROUP)
            }
            currentPosition--

            if (group.isExpanded()) {
                val childCount = group.getItemCount()
                if (currentPosition < childCount) {
                    return Triple(groupIndex, currentPosition, VIEW_TYPE_CHILD)
                }
                currentPosition -= childCount
            }
        }

        // Reached for positions past the last group's rows, including the footer's position, so
        // callers must handle the footer before calling here.
        throw IllegalArgumentException("Position out of bounds: $position")
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            // Header and footer are tested first because locateItem cannot map them, and the
            // footer always takes the last index, itemCount - 1.
            position == 0 && headerView != null -> VIEW_TYPE_HEADER
            position == itemCount - 1 && footerView != null -> VIEW_TYPE_FOOTER
            else -> locateItem(position).third
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // Header and footer holders wrap the stored views directly, while group and child rows get
        // fresh bindings from the subclass, both typed as B.
        val holder = when (viewType) {
            VIEW_TYPE_HEADER -> BaseViewHolder(
                headerView ?: throw IllegalStateException("Header view not set")
            )
            VIEW_TYPE_FOOTER -> BaseViewHolder(
                footerView ?: throw IllegalStateException("Footer view not set")
            )
            VIEW_TYPE_GROUP -> {
                val inflater = LayoutInflater.from(parent.context)
                val binding = createGroupBinding(inflater, parent)
                BaseBindViewHolder<B>(binding)
            }
            VIEW_TYPE_CHILD -> {
                val inflater = LayoutInflater.from(parent.context)
                val binding = createChildBinding(inflater, parent)
                BaseBindViewHolder(binding)
            }
            else -> throw IllegalArgumentException("Unknown view type: $viewType")
        }
        return holder
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // Header and footer rows have no group data to bind, and locateItem cannot place the
        // footer.
        if (holder.itemViewType == VIEW_TYPE_HEADER || holder.itemViewType == VIEW_TYPE_FOOTER) {
            return
        }

        val (groupPosition, childPosition, viewType) = locateItem(position)
        // These guards skip binding instead of throwing when the group is missing, the holder is
        // not a binding holder, or the child item is null.
        val group = groups.getOrNull(groupPosition) ?: return
        val vb = holder as? BaseBindViewHolder<B> ?: return

        when (viewType) {
            VIEW_TYPE_GROUP -> {
                bindGroup(vb, group, groupPosition)
            }

            VIEW_TYPE_CHILD -> {
                val item = group.getItem(childPosition) ?: return
                bindChild(vb, group, item, groupPosition, childPosition)
            }
        }
    }

    override fun getItemCount(): Int {
        // Walks every group on each call, so the cost grows with the group count and the result
        // always reflects the current expanded flags.
        var count = if (headerView != null) 1 else 0

        groups.forEach { group ->
            count += 1 // Add group header
            if (group.isExpanded()) {
                count += group.getItemCount()
            }
        }

        if (footerView != null) count += 1
        return count
    }


    // Header/Footer management
    fun addHeader(view: View) {
        headerView = view
        // The header always sits at position 0.
        notifyItemInserted(0)
    }

    fun removeHeader() {
        if (headerView != null) {
            headerView = null
            notifyItemRemoved(0)
        }
    }

    fun addFooter(view: View) {
        footerView = view
        // itemCount already includes the new footer, so its last index is the footer's position.
        notifyItemInserted(itemCount - 1)
    }

    fun removeFooter() {
        if (footerView != null) {
            footerView = null
            // itemCount no longer includes the footer here, so itemCount is the footer's old
            // position.
            notifyItemRemoved(itemCount)
        }
    }


    // Data management
    fun setData(newGroups: List<G>) {
        // Replaces the whole list and refreshes all rows, because old and new positions are not
        // compared.
        groups.clear()
        groups.addAll(newGroups)
        notifyDataSetChanged()
    }

    fun addGroups(newGroups: List<G>) {
        // Example with a header, a footer and one collapsed group: start is 3, and adding one
        // expanded group with 2 children makes itemCount 6, so 3 rows are reported as inserted at
        // index 2, the old footer index.
        val start = itemCount
        groups.addAll(newGroups)
        // New rows go before the footer row, if there is one.
        notifyItemRangeInserted(if (footerView != null) start - 1 else start, itemCount - start)
    }

    fun addGroup(group: G) {
        // Uses the same position arithmetic as addGroups, here for a single group.
        val start = itemCount
        groups.add(group)
        notifyItemRangeInserted(if (footerView != null) start - 1 else start, itemCount - start)
    }

    fun clear() {
        groups.clear()
        notifyDataSetChanged()
    }

    // Group expansion
    fun expandAll() {
        // A refresh is sent only if at least one group actually changed state.
        var hasChanges = false
        groups.forEach { group ->
            if (!group.isExpanded()) {
                hasChanges = true
                group.setExpanded(true)
            }
        }
        if (hasChanges) {
            notifyDataSetChanged()
        }
    }

    fun collapseAll() {
        var hasChanges = false
        groups.forEach { group ->
            if (group.isExpanded()) {
                hasChanges = true
                group.setExpanded(false)
            }
        }
        if (hasChanges) {
            notifyDataSetChanged()
        }
    }

    /**
     * Refresh a specific group (toggle its expanded state)
     */
    fun refreshGroup(groupPosition: Int) {
        // Out-of-range group positions are ignored.
        if (groupPosition in groups.indices) {
            val group = groups[groupPosition]
            val previousItemCount = itemCount
            group.toggleExpanded()
            val changedItemCount = itemCount
            // The row count is compared before and after the toggle. A group with no children
            // leaves the count unchanged, so no refresh is sent for it.
            if (previousItemCount != changedItemCount) {
                notifyDataSetChanged()
            }
        }
    }
}

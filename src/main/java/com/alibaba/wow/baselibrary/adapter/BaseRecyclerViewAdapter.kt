/*
 * Adapts a mutable list of items into RecyclerView rows through view bindings, with an optional
 * header row before the data and an optional footer row after it. Each header or footer is one
 * vertical LinearLayout that takes a single adapter position however many views it holds, so
 * adapter positions map to list indices by subtracting the header count. Subclasses supply the
 * binding and the per-row fill through createBindingView and convert, which onCreateViewHolder and
 * onBindViewHolder call for data rows only. Mutators change the list and then send the matching
 * notify call with header-offset positions. Click listeners are attached when holders are created
 * and report list indices.
 */
package com.alibaba.wow.baselibrary.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.IntRange
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

@Suppress("unused", "UNUSED_PARAMETER")
abstract class BaseRecyclerViewAdapter<T, B: ViewBinding> : RecyclerView.Adapter<BaseViewHolder>() {

    companion object {
        /**
         * getItemViewType returns these for the header and footer positions; a type from
         * getBaseItemViewType equal to either would make a data row be handled as a header or
         * footer.
         */
        const val HEADER_VIEW_TYPE: Int = 0x10000111
        const val FOOTER_VIEW_TYPE: Int = 0x10000222
    }

    /**
     * Created on the first addHeadView call; reads check isInitialized through hasHeader or
     * getHeaderLayout, except onCreateViewHolder, which is asked for a header type only once
     * hasHeader is true.
     */
    private lateinit var headerLayout: LinearLayout

    private lateinit var footerLayout: LinearLayout

    private var clickListener: ((View, Int) -> Unit)? = null

    private var longClickListener: ((View, Int) -> Boolean)? = null

    /**
     * Never reassigned here, so the header always sits at adapter position 0.
     */
    private var headerIndex = 0

    private val items: MutableList<T> = mutableListOf()

    abstract fun createBindingView(layoutInflater: LayoutInflater, parent: ViewGroup,viewType: Int) : B

    protected abstract fun convert(holder: BaseBindViewHolder<B>, item: T?, position: Int)

    /**
     * item view binding
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        when (val viewType = getItemViewType(position)) {
            HEADER_VIEW_TYPE, FOOTER_VIEW_TYPE -> {}
            else -> {
                if (holder is BaseBindViewHolder<*>) {
                    //  noinspection uncheck cast type java generic but kotlin not
                    val vh = holder as BaseBindViewHolder<B>
                    // Turns the adapter position into a list index; with a header, adapter
                    // position 1 is items[0].
                    val wrapperPosition = position - getHeaderCount()
                    val item = getItem(wrapperPosition)
                    // getItem returns null past the end of the list, and such a row is left
                    // unfilled.
                    if (item != null) {
                        convert(vh, item, wrapperPosition)
                    }
                }
            }
        }
    }

    /**
     * create view holder
     */
    protected open fun createBindViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup, viewType: Int) : BaseViewHolder {
        return BaseBindViewHolder(
            createBindingView(layoutInflater, parent, viewType)
        )
    }

    /**
     * create item view by view type
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val holder: BaseViewHolder
        when (viewType) {
            HEADER_VIEW_TYPE -> {
                // A View can have only one parent, and RecyclerView throws IllegalStateException
                // when adding a view that still has one, so the shared header layout is detached
                // from any earlier parent before it is wrapped in a new holder.
                headerLayout.parent.let {
                    if (it is ViewGroup) {
                        it.removeView(headerLayout)
                    }
                }
                holder = BaseViewHolder(headerLayout)
            }
            FOOTER_VIEW_TYPE -> {
                // The footer layout is detached from any earlier parent in the same way as the
                // header.
                footerLayout.parent.let {
                    if (it is ViewGroup) {
                        it.removeView(footerLayout)
                    }
                }
                holder = BaseViewHolder(footerLayout)
            }
            else -> {
                val inflater = LayoutInflater.from(parent.context)
                holder = createBindViewHolder(inflater, parent, viewType)
                /**
                 * attach the item click listeners
                 */
                bindItemListeners(holder)
            }
        }
        return holder
    }

    private fun bindItemListeners(holder: BaseViewHolder) {
        clickListener?.let { listener ->
            holder.itemView.setOnClickListener {
                onItemClick(holder, this, listener, it)
            }
        }
        longClickListener?.let { listener ->
            holder.itemView.setOnLongClickListener {
                onItemLongClick(holder, this, listener, it)
            }
        }
    }

    private fun onItemLongClick(
        holder: BaseViewHolder,
        adapter: BaseRecyclerViewAdapter<T, B>,
        clickListener: (View, Int) -> Boolean,
        view: View
    ): Boolean {
        // A holder that is not laid out reports NO_POSITION; returning false leaves the long click
        // unconsumed.
        var position = holder.adapterPosition
        if (position == RecyclerView.NO_POSITION) {
            return false
        }
        // The listener receives the list index, not the adapter position: with a header, adapter
        // position 3 is reported as 2.
        position -= adapter.getHeaderCount()
        return clickListener.invoke(holder.itemView, position)
    }

    private fun onItemClick(
        holder: BaseViewHolder,
        adapter: BaseRecyclerViewAdapter<T, B>,
        clickListener: (View, Int) -> Unit,
        view: View
    ) {
        var position = holder.adapterPosition
        if (position == RecyclerView.NO_POSITION) {
            return
        }
        position -= adapter.getHeaderCount()
        clickListener.invoke(holder.itemView, position)
    }

    fun removeItem(data: T) : Int {
        // Returns the removed item's index, or -1 when the item is absent; only the first equal
        // item is removed.
        val position = items.indexOf(data)
        if (position != -1) {
            removeItemAt(position)
        }
        return position
    }

    fun removeFooter() {
        if (hasFooter()) {
            footerLayout.removeAllViews()
            // getFooterIndex does not depend on the footer's children, so it still gives the
            // footer's old position after they are cleared.
            notifyItemRemoved(getFooterIndex())
        }
    }

    fun removeHeader() {
        if (hasHeader()) {
            headerLayout.removeAllViews()
            notifyItemRemoved(headerIndex)
        }
    }

    fun removeItemAt(@IntRange(from = 0) position: Int): T? {
        // Out-of-range indices return null with no notify call; with a header, removing index 2
        // notifies adapter position 3.
        if (position >= items.size) return null
        val result = items.removeAt(position)
        // this data size in list but not include header and footer
        notifyItemRemoved(position + getHeaderCount())
        return result
    }

    fun removeFooterView(header: View) {
        if (hasFooter()) {
            footerLayout.removeView(header)
            // The footer row goes away only with its last view; removing one of several views just
            // shrinks the existing row.
            if (footerLayout.childCount == 0) {
                notifyItemRemoved(getFooterIndex())
            }
        }
    }

    fun removeHeaderView(header: View) {
        if (hasHeader()) {
            headerLayout.removeView(header)
            if (headerLayout.childCount == 0) {
                notifyItemRemoved(headerIndex)
            }
        }
    }

    fun setData(list: Collection<T>?) {
        items.clear()
        // A null or empty list leaves the adapter empty.
        if (!list.isNullOrEmpty()) {
            items.addAll(list)
        }
        notifyDataSetChanged()
    }

    fun insertItem(@IntRange(from = 0) position: Int, data: T) {
        var pos = position
        // Positions past the end append: with 3 items, position 10 becomes 3, and adapter position
        // 3 plus the header count is notified.
        pos = if (pos > items.size) items.size else pos
        items.add(pos, data)
        notifyItemInserted(pos + getHeaderCount())
    }

    fun setOnItemClickListener(listener: ((View, Int) -> Unit)?) {
        this.clickListener = listener
    }

    fun setOnItemLongClickListener(listener: ((View, Int) -> Boolean)?) {
        this.longClickListener = listener
    }

    fun addItem(data: T) {
        items.add(data)
        // Notifies the new last index offset by the header: with a header, the fourth item added
        // notifies position 4.
        notifyItemInserted(items.size - 1 + getHeaderCount())
    }

    fun addAll(newList : Collection<T>?) {
        if (newList.isNullOrEmpty()) return
        // The start position is taken before adding: with 2 items and a header, the new range
        // begins at 3.
        val position = items.size + getHeaderCount()
        if (items.addAll(newList)) {
            notifyItemRangeInserted(position, newList.size)
        }
    }

    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    fun addFootView(view: View, index: Int = -1) : Int {
        // The footer is built lazily with the first view's context and spans the RecyclerView's
        // width.
        if (!this::footerLayout.isInitialized) {
            footerLayout = LinearLayout(view.context)
            footerLayout.orientation = LinearLayout.VERTICAL
            // use this fit parent
            footerLayout.layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        var pos: Int = index
        val childCount  = footerLayout.childCount
        // Negative or too-large indices append: index -1 with 2 children becomes 2, and the index
        // used is returned.
        if (pos < 0 || pos > childCount) {
            pos = childCount
        }
        footerLayout.addView(view, pos)
        // Only the first view makes the footer row appear; later views grow the existing row,
        // which needs no insert notice.
        if (footerLayout.childCount == 1) {
            notifyItemInserted(getFooterIndex())
        }
        return pos
    }

    fun addHeadView(view: View, index: Int = -1) : Int {
        if (!this::headerLayout.isInitialized) {
            headerLayout = LinearLayout(view.context)
            headerLayout.orientation = LinearLayout.VERTICAL
            // use this fit parent
            headerLayout.layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        var pos : Int = index
        val childCount = headerLayout.childCount
        if (pos < 0 || pos > childCount) {
            pos = childCount
        }
        headerLayout.addView(view, pos)
        // The header row appears with its first view, always at position 0.
        if (headerLayout.childCount == 1) {
            val position = getHeaderIndex()
            notifyItemInserted(position)
        }
        return pos
    }

    fun getData(): MutableList<T> {
        // Returns the live backing list, so changes made through it send no notify calls.
        return items
    }

    fun getItem(@IntRange(from = 0) position: Int): T? {
        if (position >= items.size) return null
        return items[position]
    }

    fun getItemClickListener() = clickListener

    fun getItemLongClickListener() = longClickListener

    override fun getItemCount(): Int {
        // The header and footer each count as one row: 5 items with both give 7.
        return getHeaderCount() + getDataSize() + getFooterCount()
    }

    override fun getItemViewType(position: Int): Int {
        if (hasHeader() && position == headerIndex) {
            return HEADER_VIEW_TYPE
        }
        if (hasFooter() && position == getFooterIndex()) {
            return FOOTER_VIEW_TYPE
        }
        // Subtracts one for the header so subclasses see list indices.
        return getBaseItemViewType(if (hasHeader()) position - 1 else position)
    }

    protected open fun getDataSize(): Int {
        return items.size
    }

    protected open fun getBaseItemViewType(position: Int): Int {
        // RecyclerView.Adapter returns 0 here, so all data rows share one type unless a subclass
        // overrides this.
        return super.getItemViewType(position)
    }

    fun getFooterLayout() = if (this::footerLayout.isInitialized) footerLayout else null

    fun getFooterCount() = if (hasFooter()) 1 else 0

    fun getFooterChildCount() = if (hasFooter()) footerLayout.childCount else 0

    /**
     * The footer sits right after the data: a header and 5 items put it at 6.
     */
    fun getFooterIndex() = getHeaderCount() + items.size

    fun getHeaderLayout() = if (this::headerLayout.isInitialized) headerLayout else null

    fun getHeaderCount() = if (hasHeader()) 1 else 0

    fun getHeaderChildCount() = if (hasHeader()) headerLayout.childCount else 0

    fun getHeaderIndex() = headerIndex

    fun indexOfItem(item: T?) : Int {
        // A null item or an empty list gives -1 without searching.
        return if (item == null || items.isEmpty()) {
            -1
        } else {
            items.indexOf(item)
        }
    }

    fun updateItem(@IntRange(from = 0) position: Int, data: T) {
        // Out-of-range positions are ignored with no notify call.
        if (position >= items.size) {
            return
        }
        items[position] = data
        notifyItemChanged(position + getHeaderCount())
    }

    /**
     * A layout that was created but has no children counts as no footer, so its row drops out of
     * getItemCount.
     */
    fun hasFooter() = this::footerLayout.isInitialized && footerLayout.childCount > 0

    fun hasHeader() = this::headerLayout.isInitialized && headerLayout.childCount > 0
}

/*
 * Keeps an accumulated list of items across pages and shows it in a RecyclerView, with an optional
 * header row above and an optional footer row below whose type reflects the load state. Subclasses
 * supply item view holders and say whether a header or footer exists. Each page arrives through
 * submitData, which runs on the main dispatcher, updates the list and the load state, rebuilds the
 * flattened row list and refreshes the whole view. getItemCount, getItemViewType,
 * onCreateViewHolder and onBindViewHolder all read that flattened list, so rows and data stay in
 * step only through submitData.
 */
package com.alibaba.wow.navigate.ui.paging

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.wow.navigate.ui.paging.callback.OnDataChangedListener
import com.alibaba.wow.navigate.ui.paging.callback.OnItemClickListener
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 分页 Recycler View 适配器
 *
 * 条目类型：4096 数据项，4097 头部，4098~4100 尾部（加载中/有更多、出错、没有更多）
 **/
abstract class PagingAdapter<T : Any>(
    val mainDispatcher: CoroutineDispatcher = Dispatchers.Main,
    val diffDispatcher: CoroutineDispatcher = Dispatchers.Default,
    val itemCallback: DiffUtil.ItemCallback<T>,
    var onItemClickListener: OnItemClickListener<T>? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Last state accepted by submitData; DUPLICATE pages never overwrite it.
     */
    private var mLoadState = LoadState.INITIAL
    /**
     * Items from all pages so far; a new first page clears it before its items are added.
     */
    private val mData = mutableListOf<T>()
    /**
     * Rows shown on screen, built from mData with header and footer entries; the adapter's count
     * and view types come from this list.
     */
    private var mConcatData: List<PagingItemDataWrapper<T>> = ArrayList()

    /**
     * Returns the backing list itself, so later pages also appear in a reference taken earlier.
     */
    val data: List<T>
        get() {
            return mData
        }

    /**
     * Sends each row to exactly one of bindHeader, bindFooter or bindItem; header wins if both
     * flags were set.
     */
    private fun bindVH(
        isHeader: Boolean,
        isFooter: Boolean,
        loadState: LoadState,
        data: T?,
        position: Int,
        vh: RecyclerView.ViewHolder
    ) {
        when {
            isHeader -> {
                this.bindHeader(data, position, vh)
            }
            isFooter -> {
                this.bindFooter(data, position, vh)
            }
            else -> {
                this.bindItem(
                    data,
                    position,
                    vh
                )
            }
        }
    }

    private fun createVH(
        isHeader: Boolean,
        isFooter: Boolean,
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return when {
            isHeader -> {
                this.createHeader(parent, viewType)
            }
            isFooter -> {
                this.createFooter(parent, viewType)
            }
            else -> {
                this.createItem(parent, viewType)
            }
        }
    }

    open fun bindFooter(data: T?, position: Int, vh: RecyclerView.ViewHolder) {
    }

    open fun bindHeader(data: T?, position: Int, vh: RecyclerView.ViewHolder) {
    }

    abstract fun bindItem(data: T?, position: Int, vh: RecyclerView.ViewHolder)

    /**
     * Default footer is a bare empty View; override it to show loading, error or no-more content.
     */
    open fun createFooter(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return object : RecyclerView.ViewHolder(View(parent.context)) {}
    }

    open fun createHeader(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return object : RecyclerView.ViewHolder(View(parent.context)) {}
    }

    abstract fun createItem(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder

    /**
     * Type for ordinary item rows; the default is the adapter's base type, 0, so subclasses with
     * several item layouts override it.
     */
    open fun getMultipleItemViewType(position: Int, data: T?): Int {
        return super.getItemViewType(position)
    }

    abstract fun hasFooter(): Boolean

    abstract fun hasHeader(): Boolean

    override fun getItemCount(): Int {
        return this.mConcatData.size
    }

    /**
     * Example: with header and footer, three items and HasMore, rows are header, three items,
     * loading footer; position 0 returns the header type, position 4 the footer type, and
     * positions 1 to 3 go to getMultipleItemViewType.
     */
    override fun getItemViewType(position: Int): Int {
        if (this.hasHeader()) {
            if (this.mConcatData.getOrNull(position)?.type == ItemType.ITEM_HEADER) {
                return this.mConcatData.getOrNull(position)?.type ?: 0
            }
        }

        if (this.hasFooter()) {
            // The error footer falls inside this range only if its value lies between the loading
            // and no-more footer types.
            val range = ItemType.ITEM_LOADING_FOOTER..ItemType.ITEM_NOMORE_FOOTER
            if (this.mConcatData.getOrNull(position)?.type in range) {
                return mConcatData.getOrNull(position)?.type ?: 0
            }
        }

        return this.getMultipleItemViewType(position, mConcatData.getOrNull(position)?.data)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = this.mConcatData.getOrNull(position)
        val isHeader = this.hasHeader() && item?.type == ItemType.ITEM_HEADER
        // Recomputed from the row type so onBindViewHolder agrees with the type getItemViewType
        // reported for the same position.
        val isFooter = this.hasFooter() && item?.type in ItemType.ITEM_LOADING_FOOTER..ItemType.ITEM_NOMORE_FOOTER
        this.bindVH(
            isHeader,
            isFooter,
            this.mLoadState,
            item?.data,
            position,
            holder
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Routes creation by view type alone, so item types from getMultipleItemViewType must not
        // collide with the header or footer types.
        return this.createVH(viewType == ItemType.ITEM_HEADER, viewType in ItemType.ITEM_LOADING_FOOTER..ItemType.ITEM_NOMORE_FOOTER, parent, viewType)
    }

    /**
     * Suspends until the main dispatcher has applied the page, so the list and
     * notifyDataSetChanged are only touched there.
     */
    open suspend fun submitData(
        data: PagingData<T>,
        onDataChangedListener: OnDataChangedListener<T>? = null
    ) {
        return withContext(this.mainDispatcher) {
            // A DUPLICATE page changes nothing: no state update, no refresh and no listener call.
            if (data.loadState == LoadState.DUPLICATE) {
                return@withContext
            }
            this@PagingAdapter.mLoadState = data.loadState

            // Loading and HasMore share one footer type; any other state, such as INITIAL, maps to
            // the unknown type.
            val concatType = when (this@PagingAdapter.mLoadState) {
                LoadState.Loading, LoadState.HasMore -> ItemType.ITEM_LOADING_FOOTER
                LoadState.Error -> ItemType.ITEM_ERROR_FOOTER
                LoadState.NoMore -> ItemType.ITEM_NOMORE_FOOTER
                else -> ItemType.ITEM_UNKNOWN
            }

            if (data.isFirstPage) {
                //首页仍在加载：只通知状态，不清空已有数据
                if (this@PagingAdapter.mLoadState == LoadState.Loading) {
                    onDataChangedListener?.onDataChanged(
                        data.isFirstPage,
                        this@PagingAdapter.mLoadState,
                        null,
                        null
                    )
                    return@withContext
                }
                // Only a finished first page replaces the old items; later pages append.
                mData.clear()
            }
            mData.addAll(data.data)
            val concatData = mutableListOf<PagingItemDataWrapper<T>>()
            // Header and footer are added only when there is at least one item, so an empty result
            // shows no rows at all.
            if (this@PagingAdapter.hasHeader() && mData.isNotEmpty()) {
                concatData.add(PagingItemDataWrapper(ItemType.ITEM_HEADER, null))
            }
            concatData.addAll(mData.map { PagingItemDataWrapper(ItemType.ITEM_ITEM, it) })
            if (this@PagingAdapter.hasFooter() && mData.isNotEmpty()) {
                concatData.add(PagingItemDataWrapper(concatType, null))
            }
            this@PagingAdapter.mConcatData = concatData
            // Refreshes every row, since the whole row list is replaced instead of diffed.
            this@PagingAdapter.notifyDataSetChanged()
            // Passes the page's own items as the appended data and the full accumulated list as
            // the total.
            onDataChangedListener?.onDataChanged(data.isFirstPage, mLoadState, data.data, mData)
        }
    }
}

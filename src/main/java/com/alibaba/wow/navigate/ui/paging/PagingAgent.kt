/*
 * Connects a RecyclerView whose adapter is a PagingAdapter to a Pager. On creation it collects the
 * pager's flow in the given scope and hands each page to the adapter, requests the next page when
 * scrolling stops at the bottom, and registers itself as the adapter's click listener. Data-change
 * and click callbacks arrive here once and are forwarded to every listener added through the add
 * methods.
 */
package com.alibaba.wow.navigate.ui.paging

import androidx.recyclerview.widget.RecyclerView
import com.alibaba.wow.navigate.ui.paging.callback.OnDataChangedListener
import com.alibaba.wow.navigate.ui.paging.callback.OnItemClickListener
import com.alibaba.wow.navigate.ui.paging.callback.OnLoadMoreListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class PagingAgent<T, R : Any>(
    val scope: CoroutineScope?,
    val pager: Pager<T, R>?,
    val recyclerView: RecyclerView?
) : OnItemClickListener<R>, OnDataChangedListener<R>, OnLoadMoreListener {
    private val mOnItemClickListeners = mutableListOf<OnItemClickListener<R>>()
    private val mOnDataChangedListeners = mutableListOf<OnDataChangedListener<R>>()
    private var mAdapter: PagingAdapter<R>? = null

    init {
        // The RecyclerView must already have its PagingAdapter set; otherwise mAdapter stays null
        // and pages from the flow are dropped.
        this.mAdapter = this.recyclerView?.adapter as? PagingAdapter<R>
        this.mAdapter?.onItemClickListener = this
        // Fires on every idle stop where the list cannot scroll further down, so repeated stops at
        // the bottom call nextPage each time.
        this.recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // 停止滚动且已到底部时加载下一页
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(
                        1
                    )
                ) {
                    this@PagingAgent.onLoadMore()
                }
            }
        })
        // Collection lasts until the scope is cancelled; each page is submitted with this agent as
        // listener, so its onDataChanged fans out below.
        this.scope?.launch {
            this@PagingAgent.pager?.flow?.collect {
                this@PagingAgent.mAdapter?.submitData(it, this@PagingAgent)
            }
        }
    }

    fun addOnDataChangedListener(l: OnDataChangedListener<R>) {
        mOnDataChangedListeners.add(l)
    }

    fun addOnItemClickListener(l: OnItemClickListener<R>) {
        mOnItemClickListeners.add(l)
    }

    override fun onDataChanged(
        isLoadingFirstPage: Boolean,
        loadState: LoadState,
        appendedData: List<R>?,
        totalData: List<R>?
    ) {
        // Listeners are called in the order they were added; the same listener added twice is
        // called twice.
        mOnDataChangedListeners.forEach {
            it.onDataChanged(isLoadingFirstPage, loadState, appendedData, totalData)
        }
    }

    override fun onItemClick(position: Int, data: R?) {
        mOnItemClickListeners.forEach { it.onItemClick(position, data) }
    }

    /**
     * Does nothing if no pager was given.
     */
    override fun onLoadMore() {
        this.pager?.nextPage()
    }

    fun removeOnDataChangedListener(l: OnDataChangedListener<R>) {
        mOnDataChangedListeners.remove(l)
    }

    fun removeOnItemClickListener(l: OnItemClickListener<R>) {
        mOnItemClickListeners.remove(l)
    }
}

/*
 * Loads data page by page from a PagingSource and publishes each page's state and items as
 * PagingData through a StateFlow. firstPage starts at initPageNum with a new request param, and
 * nextPage reuses the last param with the current page counter. Both go through load, which emits
 * Loading and then runs source.load in the given scope. Only the result for the most recent params
 * is published. The counter advances only on an accepted success, and a short page stops further
 * nextPage calls.
 */
package com.alibaba.wow.navigate.ui.paging

import com.alibaba.wow.baseutil.utils.LogUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class Pager<T, R>(
        private val scope: CoroutineScope,
        private val initPageNum: Int = 0,
        private val pageSize: Int,
        sourceFactory: () -> PagingSource<T, R>,
        private val judgeDuplicateRequest: (preLoadParams: LoadParams<T>, currLoadParams: LoadParams<T>) -> Boolean = { _, _ -> false },
        private val judgeInvalidResponse: (loadParams: LoadParams<T>) -> Boolean = { _ -> false }
) {
    companion object {
        const val TAG = "Pager"
    }

    private val source = sourceFactory()

    // Starts as a first page in the INITIAL state with no items, so collectors get a value before
    // any load.
    private val _flow = MutableStateFlow(PagingData<R>(true, LoadState.INITIAL, emptyList()))
    val flow: Flow<PagingData<R>> = _flow

    private var hasMore: Boolean = true

    private var pageNum = initPageNum

    // Compared by identity when a result arrives, so each load call must store a fresh instance
    // here.
    private var lastLoadParams: LoadParams<T> = LoadParams(initPageNum, pageSize, null)

    private fun load(params: LoadParams<T>) {
        // Skip a request judged as a duplicate while another one is still loading
        if (_flow.value.loadState == LoadState.Loading && judgeDuplicateRequest(lastLoadParams, params)) {
            LogUtils.d(TAG, "request is be intercepted")
            return
        }
        LogUtils.d(TAG, "load >>> params: $params")
        lastLoadParams = params
        pageNum = params.pageNum
        // Loading is published with empty data before the request runs, and isFirstPage is derived
        // from the requested page number.
        _flow.value = PagingData(isFirstPage = pageNum == initPageNum, loadState = LoadState.Loading, data = emptyList())
        scope.launch {
            val loadResult = source.load(params)
            // A later load call replaces lastLoadParams, so a slower earlier response is discarded
            // instead of overwriting the newer state.
            if (params !== lastLoadParams) {
                LogUtils.d(TAG, "load result dropped, a newer load was started >>> params: $params")
                return@launch
            }
            when (loadResult) {
                is LoadResult.Success -> {
                    val judgeInvalidResponse = judgeInvalidResponse(params)
                    LogUtils.d(TAG, "load success >>> loadResult $loadResult params: $params judgeInvalidResponse: $judgeInvalidResponse")
                    if (judgeInvalidResponse) {
                        _flow.value = PagingData(isFirstPage = pageNum == initPageNum, loadState = LoadState.DUPLICATE, data = emptyList())
                        return@launch
                    }
                    // With pageSize 20, a page of 12 items gives NoMore and sets hasMore false,
                    // while exactly 20 items gives HasMore.
                    if (loadResult.data.size < pageSize) {
                        hasMore = false
                        _flow.value = PagingData(isFirstPage = pageNum == initPageNum, loadState = LoadState.NoMore, data = loadResult.data)
                    } else {
                        hasMore = true
                        _flow.value = PagingData(isFirstPage = pageNum == initPageNum, loadState = LoadState.HasMore, data = loadResult.data)
                    }
                    // With initPageNum 0, a successful first page leaves pageNum at 1, so nextPage
                    // requests page 1.
                    ++pageNum
                }
                is LoadResult.Error -> {
                    val judgeInvalidResponse = judgeInvalidResponse(params)
                    if (judgeInvalidResponse) {
                        _flow.value = PagingData(isFirstPage = pageNum == initPageNum, loadState = LoadState.DUPLICATE, data = emptyList())
                        return@launch
                    }
                    LogUtils.d(TAG, "load error >>> loadResult $loadResult params: $params judgeInvalidResponse: $judgeInvalidResponse")
                    // pageNum is not advanced on error, so the next nextPage call asks for the
                    // same page again.
                    _flow.value = PagingData(isFirstPage = pageNum == initPageNum, loadState = LoadState.Error, data = emptyList())
                }
            }
        }
    }

    fun clear() {
        hasMore = true
        // lastLoadParams is left unchanged, so a load already in flight still passes the identity
        // check and publishes.
        pageNum = initPageNum
        _flow.value = PagingData(isFirstPage = true, loadState = LoadState.INITIAL, data = emptyList())
    }

    fun firstPage(requestParam: T) {
        LogUtils.d(TAG, "firstPage requestParam: $requestParam")
        hasMore = true
        load(LoadParams(initPageNum, pageSize, requestParam))
    }

    fun nextPage() {
        LogUtils.d(TAG, "nextPage pageNum: $pageNum hasMore: $hasMore pageSize: $pageSize requestParam: ${lastLoadParams.requestParam}")
        // Once a short page has arrived, only firstPage or clear re-enables loading.
        if (!hasMore) {
            return
        }
        load(LoadParams(pageNum, pageSize, lastLoadParams.requestParam))
    }
}

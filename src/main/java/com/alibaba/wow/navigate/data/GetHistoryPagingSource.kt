/*
 * Loads one page of search history for the current account. Each `load` call builds a request from
 * the paging parameters and the account uid, sends it through its own `MapRepository`, and turns
 * the response into a success or error result.
 */
package com.alibaba.wow.navigate.data

import com.alibaba.wow.commonservice.AccountService
import com.alibaba.wow.navigate.model.GetHistoryModel
import com.alibaba.wow.navigate.model.HistoryModel
import com.alibaba.wow.navigate.model.HistoryPageModel
import com.alibaba.wow.navigate.model.SimpleResponseModel
import com.alibaba.wow.navigate.ui.paging.LoadParams
import com.alibaba.wow.navigate.ui.paging.LoadResult
import com.alibaba.wow.navigate.ui.paging.PagingSource
import com.alibaba.wow.router.OService

class GetHistoryPagingSource(): PagingSource<String, HistoryModel>() {
    private val mapRepository = MapRepository()

    override suspend fun load(loadParams: LoadParams<String>): LoadResult<HistoryModel> {
        val pageNum = loadParams.pageNum
        val pageSize = loadParams.pageSize
        val requestParam = loadParams.requestParam
        // The uid is read again on every load, so each page is requested for whichever account is
        // current at that moment.
        val uid = OService.getService(AccountService::class.java).uid

        val historyRequestBody = GetHistoryModel(pageNum, pageSize, requestParam, uid)
        val result: SimpleResponseModel<*> = mapRepository.getSearchHistory(historyRequestBody)
        return if (result.success) {
            // A null payload or a null result list gives an empty page, not an error.
            val historyPageModel = result.data as HistoryPageModel?
            val data: List<HistoryModel> = historyPageModel?.result ?: emptyList()
            LoadResult.Success(data = data)
        } else {
            LoadResult.Error(msg = result.message)
        }
    }
}

/*
 * Loads one page of POI search results for the paging UI. load asks MapRepository for the page
 * given by pageNum and pageSize, pairs each returned POI with the request's keyword, and turns any
 * failure into an error result instead of throwing.
 */
package com.alibaba.wow.navigate.data

import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.navigate.model.PoiItemModel
import com.alibaba.wow.navigate.model.SearchPoiItemModel
import com.alibaba.wow.navigate.model.SearchPoiRequestModel
import com.alibaba.wow.navigate.ui.paging.LoadParams
import com.alibaba.wow.navigate.ui.paging.LoadResult
import com.alibaba.wow.navigate.ui.paging.PagingSource
import com.amap.api.maps.model.LatLng

class SearchPoiPagingSource : PagingSource<SearchPoiRequestModel, SearchPoiItemModel>() {

    /**
     * Each paging source owns its own MapRepository instance.
     */
    private val mapRepository = MapRepository()

    override suspend fun load(loadParams: LoadParams<SearchPoiRequestModel>): LoadResult<SearchPoiItemModel> {
        return try {
            val pageNum = loadParams.pageNum
            val pageSize = loadParams.pageSize
            val requestParam = loadParams.requestParam
            val result = mapRepository.searchPoiList(WowApp.getApplication(), pageNum, pageSize, requestParam)
            // A null result or a null pois list gives an empty successful page, not an error.
            val searchPoiList = result?.pois?.map { poiItem ->
                SearchPoiItemModel(
                    requestParam?.keyword, PoiItemModel.create(
                        poiItem.poiId,
                        poiItem.title,
                        poiItem.snippet,
                        LatLng(poiItem.latLonPoint.latitude, poiItem.latLonPoint.longitude),
                        poiItem.typeCode,
                        false,
                        poiItem.adName
                    )
                )
            }.orEmpty()
            LoadResult.Success(
                data = searchPoiList
            )
        } catch (e: Throwable) {
            // Only the throwable's message is kept, and it may be null.
            LoadResult.Error(msg = e.message)
        }
    }
}

/*
 * Declares the calls that fetch operation areas (Dolby, Hi-Res, Galaxy and general areas) filtered
 * by shelf types, plus the content of a single shelf; the response data is nullable throughout.
 */
package com.tencent.qqmusic.openapisdk.core.openapi

import com.tencent.qqmusic.openapisdk.model.Area
import com.tencent.qqmusic.openapisdk.model.AreaShelf

/**
 * The calls of the OperArea API that OpenApi offers; every callback defaults to null.
 */
interface IOperAreaAPI {

    /**
     * Both the shelfTypes list and its entries may be null.
     */
    fun fetchDolbySectionByShelfTypes(shelfTypes: MutableList<Int?>?, callback: ((OpenApiResponse<Area?>) -> Unit)? = null)

    fun fetchAreaSectionByShelfTypes(areaId: Int, shelfTypes: MutableList<Int?>?, callback: ((OpenApiResponse<Area?>) -> Unit)? = null)

    /**
     * Pages by contentSize and lastContentId, the id of the last item already received.
     */
    fun fetchShelfContent(shelfId: Int, contentSize: Int, lastContentId: String, areaId: Int, callback: ((OpenApiResponse<AreaShelf?>) -> Unit)? = null)

    fun fetchHiresSectionByShelfTypes(shelfTypes: MutableList<Int?>?, callback: ((OpenApiResponse<Area?>) -> Unit)? = null)

    fun fetchGalaxySectionByShelfTypes(shelfTypes: MutableList<Int?>?, callback: ((OpenApiResponse<Area?>) -> Unit)? = null)
}

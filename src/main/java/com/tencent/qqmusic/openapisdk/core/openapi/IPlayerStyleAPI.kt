/*
 * Declares calls to list player styles, fetch one and save one, each answered through an
 * OpenApiResponse.
 */
package com.tencent.qqmusic.openapisdk.core.openapi

import com.tencent.qqmusic.openapisdk.model.PlayerStyleData

/**
 * The player style (player skin) calls of OpenApi, laid out like [IAppStyleAPI].
 */
interface IPlayerStyleAPI {

    /**
     * Defaults to the first page of 30 styles; the listed data itself may be null.
     */
    fun fetchPlayerStyleList(
        start: Int = 0,
        pageSize: Int = 30,
        callback: ((OpenApiResponse<List<PlayerStyleData>?>) -> Unit)? = null
    )

    /**
     * id defaults to null, so a caller can omit it.
     */
    fun fetchPlayerStyle(
        id: Long? = null,
        callback: ((OpenApiResponse<PlayerStyleData>) -> Unit)? = null
    )

    fun savePlayerStyle(
        playerStyleData: PlayerStyleData,
        callback: ((OpenApiResponse<Boolean>) -> Unit)? = null
    )
}

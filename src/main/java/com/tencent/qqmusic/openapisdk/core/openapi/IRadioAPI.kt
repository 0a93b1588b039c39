/*
 * Declares calls for public radios (categories, lists per category, songs) and for just-listen
 * radios.
 */
package com.tencent.qqmusic.openapisdk.core.openapi

import com.tencent.qqmusic.openapisdk.model.Category
import com.tencent.qqmusic.openapisdk.model.Radio
import com.tencent.qqmusic.openapisdk.model.SongInfo

/**
 * The calls of the Radio API that OpenApi offers; every callback defaults to null.
 */
interface IRadioAPI {

    /**
     * count sets how many songs are requested.
     */
    fun fetchSongOfPublicRadio(radioId: Int, count: Int, callback: ((OpenApiResponse<List<SongInfo>>) -> Unit)? = null)

    /**
     * Has no count parameter, unlike fetchSongOfPublicRadio.
     */
    fun fetchSongOfJustListenRadio(radioId: Int, callback: ((OpenApiResponse<List<SongInfo>>) -> Unit)? = null)

    /**
     * categoryIdList passes the ids of the categories whose radios are listed.
     */
    fun fetchPublicRadioListByCategory(categoryIdList: List<Int>, callback: ((OpenApiResponse<List<Radio>>) -> Unit)? = null)

    fun fetchJustListenRadio(callback: ((OpenApiResponse<List<Radio>>) -> Unit)? = null)

    fun fetchCategoryOfPublicRadio(callback: ((OpenApiResponse<List<Category>>) -> Unit)? = null)
}

/*
 * Declares app style operations: paging the style list (start 0 and page size 30 by default),
 * fetching one style by an optional id, and opening a limited-time free benefit from either an
 * AppStyleData or a name. Results come only through optional OpenApiResponse callbacks, which
 * default to null.
 */
package com.tencent.qqmusic.openapisdk.core.openapi

import com.tencent.qqmusic.openapisdk.model.AppStyleData

interface IAppStyleAPI {

    /**
     * 获取应用风格数据列表
     */
    fun fetchStyleList(
        start: Int = 0,
        pageSize: Int = 30,
        callback: ((OpenApiResponse<List<AppStyleData>>) -> Unit)? = null
    )
    /**
     * 开通限时免费权益
     */
    fun openFreeLimitedTimeByStyle(
        data: AppStyleData,
        callback: ((OpenApiResponse<Boolean>) -> Unit)? = null
    )

    /**
     * 获取指定id的应用风格信息
     */
    fun fetchStyleById(
        id:Long?  = null,
        callback: ((OpenApiResponse<AppStyleData>) -> Unit)? = null
    )

    /**
     * 开通限时免费权益
     */
    fun openFreeLimitedTimeByStyle(
        name: String,
        callback: ((OpenApiResponse<Boolean>) -> Unit)? = null
    )
}

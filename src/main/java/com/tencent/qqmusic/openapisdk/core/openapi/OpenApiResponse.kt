package com.tencent.qqmusic.openapisdk.core.openapi

/**
 * What every OpenAPI call hands its callback: the server's ret/subRet/errorMsg, the data, and for
 * paged lists the page, whether more follows, the total and the cursor (passBack).
 * ret 0 with subRet 0 is success; a local failure (bad input, parse error, exception) has ret -1.
 */
class OpenApiResponse<T>(
    val ret: Int = 0,
    val subRet: Int = 0,
    val errorMsg: String? = null,
    val data: T? = null
) {
    var page: Int = 0
    var hasMore: Boolean = false
    var totalCount: Int = 0
    var passBack: String? = null
    /** The begin index a paged request asked for, echoed back. */
    var offset: Int? = null
    /** The cursor of the next page, for lists paged by begin index or by token. */
    var nextBegin: String? = null
    var nextPageToken: String? = null
    @JvmField
    var extraInfo: String? = null
    var requestId: String? = null
    var timestamp: Long? = null
    var serverTime: Long? = null

    /** The code a failure is told by: subRet where the server set one, else ret. */
    val code: Int
        get() = if (subRet != 0) subRet else ret

    fun setExtraInfo(extraInfo: String?) {
        this.extraInfo = extraInfo
    }

    fun updateHasMore(hasMore: Boolean) {
        this.hasMore = hasMore
    }

    val isSuccess: Boolean
        get() = ret == 0 && subRet == 0

    /** Function form of [isSuccess], as callers written against the Java getter use it. */
    @JvmName("isSuccessCall")
    fun isSuccess(): Boolean = isSuccess

    var total: Int
        get() = totalCount
        set(value) {
            totalCount = value
        }

    var totalNum: Int
        get() = totalCount
        set(value) {
            totalCount = value
        }

    override fun toString(): String {
        return "OpenApiResponse(ret=$ret, subRet=$subRet, errorMsg=$errorMsg, data=$data, page=$page, " +
                "hasMore=$hasMore, totalCount=$totalCount, passBack=$passBack)"
    }

    companion object {
        const val ERROR_RET = -1

        @JvmStatic
        fun <T> success(data: T?): OpenApiResponse<T> = OpenApiResponse(0, 0, null, data)

        @JvmStatic
        fun <T> createSuccess(data: T?): OpenApiResponse<T> = success(data)

        @JvmStatic
        fun <T> fromData(data: T?): OpenApiResponse<T> = success(data)

        @JvmStatic
        fun <T> error(errorMsg: String?): OpenApiResponse<T> = OpenApiResponse(ERROR_RET, 0, errorMsg, null)

        @JvmStatic
        fun <T> failure(errorMsg: String?): OpenApiResponse<T> = error(errorMsg)

        @JvmStatic
        fun <T> fail(errorMsg: String?): OpenApiResponse<T> = error(errorMsg)

        @JvmStatic
        fun <T> onError(errorMsg: String?): OpenApiResponse<T> = error(errorMsg)

        @JvmStatic
        fun <T> fromThrowable(t: Throwable): OpenApiResponse<T> = error(t.message ?: t.javaClass.simpleName)

        @JvmStatic
        fun <T> create(ret: Int, subRet: Int, errorMsg: String?, data: T? = null): OpenApiResponse<T> =
            OpenApiResponse(ret, subRet, errorMsg, data)

        @JvmStatic
        fun <T> createWithData(ret: Int, subRet: Int, errorMsg: String?, data: T?): OpenApiResponse<T> =
            create(ret, subRet, errorMsg, data)

        @JvmStatic
        fun <T> of(ret: Int, subRet: Int, errorMsg: String?, data: T?): OpenApiResponse<T> =
            create(ret, subRet, errorMsg, data)

        @JvmStatic
        fun <T> build(ret: Int, subRet: Int, errorMsg: String?, data: T?): OpenApiResponse<T> =
            create(ret, subRet, errorMsg, data)
    }
}

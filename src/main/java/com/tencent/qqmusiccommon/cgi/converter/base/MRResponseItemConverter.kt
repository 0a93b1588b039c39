package com.tencent.qqmusiccommon.cgi.converter.base

/**
 * 实现 Protocol 之间的转换，把响应数据转换为 classOfR 类型
 */
interface MRResponseItemConverter<T> {
    /**
     * A null result is allowed; callers must check before use.
     */
    fun <R> convert(data: T, classOfR: Class<R>): R?
}

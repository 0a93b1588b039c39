package com.taobao.themis.web.external

/**
 * 按业务类型(bizType)区分的URL加载拦截器
 */
abstract class AbsBizWebURLLoadingInterceptor(val bizType: String) : IWebURLLoadingInterceptor {
}

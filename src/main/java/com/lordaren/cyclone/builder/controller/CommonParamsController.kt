package com.lordaren.cyclone.builder.controller

import com.tencent.qqmusicplayerprocess.network.business.CgiRequest

/**
 * 类描述: 控制 Common 参数是否需要 Append。
 */
interface CommonParamsController {

    /**
     * 当前是否可以使用通用参数逻辑。
     */
    fun isParamsEnabled(): Boolean = true

    /**
     * 通知给 [Request] 相关信息，回调方可必要时改写参数。
     *
     * @param cgiRequest CGI 请求。
     */
    fun applyParams(cgiRequest: CgiRequest) {

    }

    /**
     * 再次确认是否真的需要写入通用参数。
     *
     * @return 为 true 则需要，反之不需要。
     */
    fun shouldAppendCommon(): Boolean = true

    /**
     * 给通用请求追加热点参数。
     *
     * @return 为 false 则表示不追加热点参数
     */
    fun shouldAppendHot(): Boolean = true

    /**
     * @return 返回具体的参数值。
     */
    fun getCommonParams(): Map<String, String>? = null

    /**
     * 写入自定义参数。
     */
    /**
     * Called once the cold-start params are packed.
     */
    fun onColdParamsReady() {}

    /**
     * Called when the param session ends.
     */
    fun finishSession() {}

    /**
     * Whether the params are in step with the other processes.
     */
    fun isSynced(): Boolean = true

    fun putParam(key: String, value: String?) {

    }

    /**
     * 是否允许写入历史字段。当前默认为 true。
     */
    @Deprecated("Use appendHot() is more effective", ReplaceWith("CommonParamsController.appendHot()"))
    fun appendLegacy(): Boolean = true
}

package com.tencent.qqmusic.qplayer.openapi.network.base

/**
 * 空参数请求
 *
 * @param cmd 请求的 opi_cmd
 */
data class NoParamRequest(val cmd: String = "") : BaseOpiRequest(cmd)

package com.tencent.qqmusic.openapisdk.core.download

/**
 * 错误信息
 *
 * @property errCode 错误码
 * @property errMsg 错误描述
 */
data class ErrInfo(var errCode: Int, var errMsg: String?)

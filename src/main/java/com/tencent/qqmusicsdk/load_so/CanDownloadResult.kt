package com.tencent.qqmusicsdk.load_so

/**
 * SO下载许可结果
 *
 * @property enable  是否允许下载so文件
 * @property code    结果码
 * @property msg     提示信息
 */
data class CanDownloadResult(
    val enable: Boolean = true,
    val code: Int = 0,
    val msg: String? = null,
)

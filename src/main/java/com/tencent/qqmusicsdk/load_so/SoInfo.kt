package com.tencent.qqmusicsdk.load_so

/**
 * so文件信息
 *
 * @property soName so名称
 * @property url 下载地址
 * @property md5 校验md5值
 * @property size 文件大小
 */
data class SoInfo(
    val soName: String,
    val url: String,
    val md5: String,
    val size: Long,
)

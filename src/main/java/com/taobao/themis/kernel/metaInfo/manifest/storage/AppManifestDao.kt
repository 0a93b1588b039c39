package com.taobao.themis.kernel.metaInfo.manifest.storage

import com.taobao.themis.kernel.metaInfo.manifest.AppManifest

/** A cached manifest row. */
class AppManifestDao(
    val appId: String,
    val appManifest: AppManifest?,
    val version: String? = null,
    val lastUsedTimeStamp: Long = System.currentTimeMillis(),
    val lastRequestTimeStamp: Long = System.currentTimeMillis()
)

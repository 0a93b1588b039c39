/*
 * Bundles one item's Main and Pk with its server scm, spm and track strings.
 */
package com.alibaba.wow.wowmaintab.xbone.bean

import androidx.annotation.Keep

/**
 * The last four tracking fields are var, so they can be reassigned after construction.
 */
@Keep
data class DataX(
    val main: Main?,
    val pk: Pk?,
    val serverScm: String?,
    val serverSpm: String?,
    val track: String?,
    var sceneTrack: String?,
    var pageTrack: String?,
    var userTrack: String?,
    var spmCnt: String?,
)

/*
 * Holds a version name and version code, both as nullable strings.
 */
package com.alibaba.wow.wowmaintab.data

import androidx.annotation.Keep

@Keep
data class VersionBean(

    val versionName: String?,

    val versionCode: String?

)

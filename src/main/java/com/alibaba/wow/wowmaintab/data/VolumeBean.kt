/*
 * Holds a nullable mute flag and a nullable integer volume, with no range enforced.
 */
package com.alibaba.wow.wowmaintab.data

import androidx.annotation.Keep

@Keep
data class VolumeBean(

    val isMute: Boolean?,

    val volume: Int?

)

/*
 * Holds nullable Lottie and icon strings for connected and disconnected states.
 */
package com.alibaba.wow.wowmaintab.data

import androidx.annotation.Keep

@Keep
data class IconMap(

    val connectedLottie: String?,
    val connectedIcon: String?,
    val disconnectedLottie: String?,
    val disconnectedIcon: String?

)

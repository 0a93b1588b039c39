/*
 * Holds three optional hint strings named startUp, bleAuth and shutDown.
 */
package com.alibaba.wow.wowmaintab.data

import androidx.annotation.Keep

@Keep
data class UnConnectHintMap(

    val startUp: String?,
    val bleAuth: String?,
    val shutDown: String?

)

/*
 * Gson-mapped holiday data: a year string plus nullable week and weekend string lists.
 */
package com.tencent.qqmusicsdk.player.playermanager.p2p

import com.google.gson.annotations.SerializedName

data class HolidayConfig(@SerializedName("year") val year: String? = "",
                         val config: HolidayConfigData? = null) {

    data class HolidayConfigData(@SerializedName("week") val week: List<String>? = null,
                                 @SerializedName("weekend") val weekend: List<String>? = null)  //周末

}

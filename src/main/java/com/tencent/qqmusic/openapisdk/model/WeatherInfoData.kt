package com.tencent.qqmusic.openapisdk.model

import com.google.gson.annotations.SerializedName

/**
 * The weather at the user's place, as the weather API reports it.
 */
data class WeatherInfoData(
    @SerializedName("city")
    val city: String? = null,
    @SerializedName("weather")
    val weather: String? = null,
    @SerializedName("temperature")
    val temperature: String? = null
)

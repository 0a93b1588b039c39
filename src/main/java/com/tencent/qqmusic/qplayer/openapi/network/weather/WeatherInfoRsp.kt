/*
 * Gson-mapped response that adds optional weather data, read from the weather_info key, to the
 * base response fields.
 */
package com.tencent.qqmusic.qplayer.openapi.network.weather

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.WeatherInfoData
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

class WeatherInfoRsp(
    @SerializedName("weather_info")
    val weatherInfoData : WeatherInfoData? = null
): BaseResponse()

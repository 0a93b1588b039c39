package com.tencent.qqmusic.openapisdk.core.openapi

import com.tencent.qqmusic.openapisdk.model.WeatherInfoData

/**
 * The calls of the WeatherInfo API that OpenApi offers; every callback defaults to null.
 */
interface IWeatherInfoAPI {

    fun fetchWeatherInfo(callback: ((OpenApiResponse<WeatherInfoData>) -> Unit)? = null)
}

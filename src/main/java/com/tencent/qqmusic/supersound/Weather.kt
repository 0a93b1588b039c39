/*
 * Holds a weather reading as a mutable condition, temperature and humidity.
 */
package com.tencent.qqmusic.supersound

data class Weather(
        var condition: WeatherCondition,
        var temperature: Float,
        var humidity: Float)

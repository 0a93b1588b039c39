package com.tencent.qqmusic.supersound

/**
 * The kind of weather a [Weather] reading describes.
 */
enum class WeatherCondition {
    UNKNOWN,
    SUNNY,
    CLOUDY,
    OVERCAST,
    RAINY,
    SNOWY,
    FOGGY,
    WINDY,
    STORMY
}

package com.alibaba.wow.navigate.utils

import com.amap.api.maps.model.LatLng

object NaviUtil {
    /**
     * Parses "latitude,longitude" (the form NavigateGlobalInfo writes) into a LatLng; blank or
     * malformed text gives null.
     */
    fun strToLatLng(latLon: String?): LatLng? {
        val parts = latLon?.split(",")?.map { it.trim() } ?: return null
        if (parts.size < 2) return null
        val latitude = parts[0].toDoubleOrNull() ?: return null
        val longitude = parts[1].toDoubleOrNull() ?: return null
        return LatLng(latitude, longitude)
    }

    /** Average speed in km/h for a distance in metres covered in a duration in milliseconds. */
    fun calculateSpeed(distanceMeters: Int, durationMillis: Long): Double {
        if (durationMillis <= 0) return 0.0
        return distanceMeters / 1000.0 / (durationMillis / 3_600_000.0)
    }
}

/*
 * Holds the navigation settings read and written as JSON; each field defaults to null when absent,
 * and only hasVoice and hasLocationPermission can be reassigned.
 */
package com.alibaba.wow.navigate.data

data class NavigateDeviceMirrorConfig(
    val displayInScreen: Boolean? = null,
    val screenLightMode: String? = null,
    val gaodeProjectionMode: String? = null,
    val mapMode: Int? = null,
    val allowNotice: Boolean? = null,
    val autoChooseTripMode: Boolean? = null,
    val tripMode: Int? = null,
    var hasVoice: Boolean? = null,
    val routePlan: Boolean? = null,
    val avoidLimitedTraffic: Boolean? = null,
    var hasLocationPermission: Boolean? = null
)

/*
 * Holds one fix copied from an AMapLocation by createLocationBean; the defaults remain until those
 * fields are set.
 */
package com.alibaba.wow.navigate.business.location

import com.alibaba.wow.commonservice.location.DetailLatLng

data class LocationBean(
    var latLng: DetailLatLng? = null,
    var accuracy: Float = 0f,
    var altitude: Double = 0.0,
    var bearing: Float = 0f,
    var speed: Float = 0f,
    var conScenario: Int = 0,
    var locationType: Int = 0)

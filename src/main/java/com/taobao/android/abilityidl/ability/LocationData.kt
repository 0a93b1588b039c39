/*
 * Location payload in which every value, coordinates and timestamp included, is a nullable string;
 * finishOf serializes it to JSON for the onLocation event.
 */
package com.taobao.android.abilityidl.ability

/**
 * 定位结果
 */
class LocationData() {
    @JvmField
    var longitude: String? = null
    @JvmField
    var latitude: String? = null
    @JvmField
    var accuracy: String? = null
    @JvmField
    var address: String? = null
    @JvmField
    var city: String? = null
    @JvmField
    var area: String? = null
    @JvmField
    var country: String? = null
    @JvmField
    var province: String? = null
    @JvmField
    var provinceCode: String? = null
    @JvmField
    var cityCode: String? = null
    @JvmField
    var areaCode: String? = null
    @JvmField
    var timeStamp: String? = null
}

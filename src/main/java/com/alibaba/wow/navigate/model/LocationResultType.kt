/*
 * Closed set of singleton results, each with a numeric code and a message; Unknown uses -1,
 * Success 200, and the failures 900006 through 900009.
 */
package com.alibaba.wow.navigate.model

sealed class LocationResultType(val code: Int, val message: String) {
    object Unknown: LocationResultType(-1, "未知")
    object Success: LocationResultType(200, "成功")
    object Timeout: LocationResultType(900006, "数据获取超时")
    object NoBackgroundPermission: LocationResultType(900007, "用户未授权始终定位")
    object NoForegroundPermission: LocationResultType(900008, "用户未授权定位权限")
    object LocationServiceDisabled: LocationResultType(900009, "用户未开启定位服务")
}

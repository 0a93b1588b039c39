/*
 * Picks the first constant whose lowercase name exactly equals brand or manufacturer, e.g.
 * "xiaomi" gives XIAOMI; "Xiaomi" does not match and gives OTHER.
 */
package com.alibaba.wow.keepalive.data

enum class DeviceType {
    OTHER,
    OPPO,
    ONE_PLUS,
    VIVO,
    HUAWEI,
    XIAOMI,
    HONOR;

    companion object {
        fun fromBrand(brand: String, manufacturer: String): DeviceType {
            return values().firstOrNull {
                val bn = it.name.lowercase()
                bn == brand || bn == manufacturer
            } ?: OTHER
        }
    }
}

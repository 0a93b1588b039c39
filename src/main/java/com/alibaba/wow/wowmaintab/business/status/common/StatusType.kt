/*
 * Maps each status kind to the key string used with DeviceConnector.
 */
package com.alibaba.wow.wowmaintab.business.status.common

enum class StatusType(val key: String) {

    BATTERY("battery"),
    SCREEN("screen"),
    VOLUME("speaker"),
    SOUND_EFFECT("soundEffect")
}

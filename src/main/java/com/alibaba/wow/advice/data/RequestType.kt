/*
 * Request categories that WowAdvice.isAllowed checks against the keep-alive state.
 */
package com.alibaba.wow.advice.data

enum class RequestType {
    LOCATION,
    BLUETOOTH,
    NETWORK,
    SENSOR,
    ALARM,
    WAKE_LOCK,
    WIFI_SCAN,
    TELEPHONY,
    SO
}

/*
 * Categories for how a keep-alive launch happened, including UNKNOWN.
 */
package com.alibaba.wow.keepalive.data

enum class KeepAliveLaunchType {
    CDM_SERVICE,
    HFP_ACTIVITY,
    GENERAL_BG_INVOKE,
    GENERAL_FG_INVOKE,
    UNKNOWN
}

/*
 * Names the two trigger condition keys with their string forms.
 */
package com.alibaba.wow.homeproxy.business.market.condition

enum class TriggerCondition(val key: String) {
    HOME("home"),
    CONNECTED("connected")
}

/*
 * Names the two state condition keys with their string forms.
 */
package com.alibaba.wow.homeproxy.business.market.condition

enum class StateCondition(val key: String) {
    APP_NEW_VERSION("appNewVersion"),
    DEVICE_NEW_VERSION("deviceNewVersion");

}

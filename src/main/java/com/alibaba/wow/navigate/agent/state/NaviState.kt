/*
 * Navigation phases; reconnect logic treats both NAVIGATING values as active and INITIAL as not.
 */
package com.alibaba.wow.navigate.agent.state

enum class NaviState {
    INITIAL,
    NAVIGATING,
    NAVIGATING_AMAP
}

/*
 * Holds four route-preference switches; only congestion is enabled by default.
 */
package com.alibaba.wow.navigate.data

data class StrategyBean(
    var congestion: Boolean = true,
    var cost: Boolean = false,
    var highSpeed: Boolean = false,
    var avoidHighSpeed: Boolean = false
)

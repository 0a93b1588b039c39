package com.alibaba.wow.navigate.ui.fragment

/**
 * The map pages that MapClient can show; value travels as the "pageType" extra of route urls.
 */
enum class MapPageType(val value: Int) {
    HOME(0),
    SINGLE_SEARCH(1),
    READY(2),
    PLANNING(3),
    NAVI(4),
    AGENT_INPUT(5),
    MULTIPLE_SEARCH(6),
    END(7)
}

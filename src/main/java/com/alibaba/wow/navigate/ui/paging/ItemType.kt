/*
 * View-type codes for a paging list: ordinary items, a header and three footer states.
 */
package com.alibaba.wow.navigate.ui.paging

object ItemType {
    const val ITEM_UNKNOWN = 0x0000
    const val ITEM_ITEM = 0x1000
    const val ITEM_HEADER = 0x1001
    const val ITEM_LOADING_FOOTER = 0x1002
    const val ITEM_ERROR_FOOTER = 0x1003
    const val ITEM_NOMORE_FOOTER = 0x1004
}

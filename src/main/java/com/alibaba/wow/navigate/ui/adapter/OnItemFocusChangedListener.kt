/*
 * Callback receiving whether any row has focus and its index.
 */
package com.alibaba.wow.navigate.ui.adapter

interface OnItemFocusChangedListener {

    fun onItemFocusChanged(isFocused: Boolean, focusedPosition: Int)

}

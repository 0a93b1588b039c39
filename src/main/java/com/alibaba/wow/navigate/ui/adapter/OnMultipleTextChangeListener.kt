/*
 * Callback receiving an edited row's index and its new text.
 */
package com.alibaba.wow.navigate.ui.adapter

interface OnMultipleTextChangeListener {

    fun onTextChanged(position: Int, text: String?)

}

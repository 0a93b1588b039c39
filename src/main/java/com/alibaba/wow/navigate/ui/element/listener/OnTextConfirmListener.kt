/*
 * Callback receiving confirmed text; the search element passes its current text on label taps.
 */
package com.alibaba.wow.navigate.ui.element.listener

interface OnTextConfirmListener {

    fun onTextConfirm(text: String?)
}

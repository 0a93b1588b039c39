/*
 * Callback receiving the new text of a single input field.
 */
package com.alibaba.wow.navigate.ui.adapter

interface OnSingleTextChangeListener {

    fun onTextChanged(text: String?)

}

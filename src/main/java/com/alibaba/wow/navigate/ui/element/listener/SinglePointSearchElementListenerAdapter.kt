/*
 * An empty default for the three callbacks SinglePointSearchElement fires: back tap, each text
 * edit and confirm tap. Subclasses override only what they need.
 */
package com.alibaba.wow.navigate.ui.element.listener

import com.alibaba.wow.navigate.ui.adapter.OnSingleTextChangeListener

open class SinglePointSearchElementListenerAdapter : OnBackClickListener, OnSingleTextChangeListener,
    OnTextConfirmListener {

    override fun onBackClick() {

    }

    override fun onTextChanged(text: String?) {

    }

    override fun onTextConfirm(text: String?) {

    }
}

/*
 * Callback carrying a transport type as a plain Int, with no constraint placed on its values.
 */
package com.alibaba.wow.navigate.ui.element.listener

interface OnTransportTypeChangedListener {

    fun onTransportTypeChanged(transportType: Int)
}

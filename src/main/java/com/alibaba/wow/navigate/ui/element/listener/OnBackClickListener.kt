/*
 * Callback for a back action; the single-point search element fires it on left-icon taps.
 */
package com.alibaba.wow.navigate.ui.element.listener

interface OnBackClickListener {

    fun onBackClick()
}

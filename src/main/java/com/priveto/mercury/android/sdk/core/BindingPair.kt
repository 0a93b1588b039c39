package com.priveto.mercury.android.sdk.core

import androidx.viewbinding.ViewBinding

/**
 * One layout inflated twice, once per eye. Every change goes through updateView so that both
 * halves of the mirrored display show the same thing.
 */
class BindingPair<VB : ViewBinding>(val left: VB, val right: VB) {

    /** Runs the block on the left binding, then on the right one. */
    fun updateView(block: (VB) -> Unit) {
        block(left)
        block(right)
    }

    fun checkIsLeft(binding: VB): Boolean = binding === left
}

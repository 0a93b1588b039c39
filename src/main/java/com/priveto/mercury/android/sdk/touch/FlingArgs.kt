/*
 * Wraps fling data; velocityX below -300 counts as a quick forward slide, above 300 as backward.
 */
package com.priveto.mercury.android.sdk.touch

import android.view.MotionEvent

data class FlingArgs(
    val e1: MotionEvent,
    val e2: MotionEvent,
    val velocityX: Float,
    val velocityY: Float
) {
    fun quickSlideForward(): Boolean {
        return velocityX < -300
    }

    fun quickSlideBackward(): Boolean {
        return velocityX > 300
    }
}

/*
 * Receives raw touch events and over-scroll deltas from the web view; both methods default to
 * empty, so implementers override either one.
 */
package com.taobao.themis.web.external

import android.view.MotionEvent

interface WebGestureListener {
    fun dispatchTouchEvent(ev: MotionEvent?) {
    }

    fun onOverScrollBy(
        deltaX: Int,
        deltaY: Int,
        scrollX: Int,
        scrollY: Int,
        scrollRangeX: Int,
        scrollRangeY: Int,
        maxOverScrollX: Int,
        maxOverScrollY: Int,
        isTouchEvent: Boolean
    ) {
    }
}

package com.taobao.themis.web.external

import android.view.MotionEvent

/** Touch events of a page's web view. */
interface WebGestureEventListener {
    fun onTouchEvent(event: MotionEvent?)
}

package com.priveto.mercury.android.sdk.ui.wiget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

/**
 * Lays the left-eye and the right-eye copy of a screen side by side, each taking half the width.
 */
class MirrorContainerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    init {
        orientation = HORIZONTAL
    }

    fun setMirror(left: View, right: View) {
        removeAllViews()
        addView(left, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        addView(right, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
    }
}

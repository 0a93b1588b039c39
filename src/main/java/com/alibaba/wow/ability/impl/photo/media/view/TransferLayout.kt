/*
 * Enlarges a touch target: the layout takes clicks itself and copies its pressed state onto its
 * children.
 */
package com.alibaba.wow.ability.impl.photo.media.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * 勾选框的扩大点击区域：自身接收点击，并把按下状态传给子 View
 */
class TransferLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        isClickable = true
    }

    /**
     * Sets pressed directly on each child, whether or not that child is clickable.
     */
    override fun dispatchSetPressed(pressed: Boolean) {
        for (i in 0 until childCount) {
            getChildAt(i).isPressed = pressed
        }
    }
}

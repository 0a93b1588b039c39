package com.alibaba.wow.navigate.ui.view.turnview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** Shows the turn icon of the current manoeuvre; turnType is the engine's icon type. */
class TurnView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    var currentTurnType: Int = 0
        private set

    fun setTurnType(type: Int) {
        currentTurnType = type
        contentDescription = "turn $type"
    }
}

/*
 * A card that forces a square size by measuring both axes with one dimension's spec. It picks that
 * dimension from the orientation in the configuration captured when the view is built.
 */
package com.alibaba.wow.ability.impl.photo.media.view

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import androidx.cardview.widget.CardView
import com.alibaba.wow.baseutil.utils.LogUtils

class SquareCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr) {

    private val configuration: Configuration = resources.configuration

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val orientation = configuration.orientation
        when (orientation) {
            // In portrait the width spec drives both sides, and in landscape the height spec does,
            // so either way the measured card is square.
            Configuration.ORIENTATION_PORTRAIT -> super.onMeasure(widthMeasureSpec, widthMeasureSpec)
            Configuration.ORIENTATION_LANDSCAPE -> super.onMeasure(heightMeasureSpec, heightMeasureSpec)
            else -> LogUtils.e("SquareCardView", "onMeasure: orientation = $orientation")
        }
    }
}

/*
 * Tab header view inflated from wow_media_tab_item, holding a title and an indicator. setTitle
 * fills the text. setSelected restyles the title in bold at 18 or plain at 16, swaps its color,
 * and shows or hides the indicator.
 */
package com.alibaba.wow.ability.impl.photo.media.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.wow.ability.impl.R

class PickupTabItemView : LinearLayout {
    private var titleView: TextView? = null
    private var indicatorView: View? = null

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}

    private fun initView() {
        orientation = VERTICAL
        // Attaching to this makes the layout's views children of this LinearLayout. The
        // findViewById lookups below depend on running after this inflation.
        LayoutInflater.from(context).inflate(R.layout.wow_media_tab_item, this, true)
        titleView = findViewById(R.id.text1)
        indicatorView = findViewById(R.id.indicator)
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        val textPaint = titleView?.paint
        if (selected) {
            textPaint?.isFakeBoldText = true
            titleView?.textSize = 18f
            titleView?.setTextColor(Color.parseColor("#1F1F22"))
            indicatorView?.visibility = VISIBLE
        } else {
            textPaint?.isFakeBoldText = false
            titleView?.setTextColor(Color.parseColor("#AFB7C7"))
            titleView?.textSize = 16f
            // INVISIBLE rather than GONE keeps the indicator's space, so the tab's height stays
            // the same when the selection changes.
            indicatorView?.visibility = INVISIBLE
        }
    }

    fun setTitle(title: String?) {
        titleView?.text = title
    }
}

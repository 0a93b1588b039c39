/*
 * A tab body view that inflates a text layout into itself, keeps its title, indicator and root
 * views, and restyles the title when the selection changes. Both constructors inflate at once, so
 * the child views are found before setMinimumWidth, setSelected or setTitle run; those methods use
 * safe calls on the child references.
 */
package com.alibaba.wow.commonui.topbar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.wow.commonui.R

class TabBarSubTitleBody : FrameLayout {

    private var titleView: TextView? = null
    private var indicatorView: View? = null
    private var rootLayout: LinearLayout? = null

    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: android.content.Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    private fun initViews() {
        // Inflating with attachToRoot true adds the layout as a child of this FrameLayout, so the
        // findViewById lookups below search inside it.
        LayoutInflater.from(context).inflate(R.layout.tab_layout_text, this, true)
        titleView = findViewById(R.id.text1)
        indicatorView = findViewById(R.id.indicator)
        rootLayout = findViewById(R.id.home_root)
        // Removes any padding the layout's root declares.
        rootLayout?.setPadding(0, 0, 0, 0)
    }

    override fun setMinimumWidth(minWidth: Int) {
        super.setMinimumWidth(minWidth)
        // super.setMinimumWidth requests a layout of this view, which lets the width written into
        // the title's existing params take effect.
        if (titleView != null) {
            titleView?.layoutParams?.width = minWidth
        }
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        // Both branches set size 16 and hide the indicator, so selection changes only the
        // fake-bold flag and the text color.
        if (selected) {
            titleView?.textSize = 16f
            titleView?.paint?.isFakeBoldText = true
            titleView?.setTextColor(resources.getColor(R.color.grey09))
            indicatorView?.visibility = View.INVISIBLE
        } else {
            titleView?.paint?.isFakeBoldText = false
            titleView?.setTextColor(resources.getColor(R.color.grey06))
            titleView?.textSize = 16f
            indicatorView?.visibility = View.INVISIBLE
        }
    }

    fun setTitle(title: String?) {
        titleView?.text = title
    }

}

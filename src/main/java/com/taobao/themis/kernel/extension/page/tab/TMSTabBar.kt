/*
 * A horizontal LinearLayout that serves as its own tab bar view. Each time bindTabBar runs, it
 * rebuilds the row as one centred TextView per tab text.
 */
package com.taobao.themis.kernel.extension.page.tab

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.taobao.themis.kernel.TMSInstance
import com.taobao.themis.kernel.container.ui.titlebar.ITabBar

/** A row of tab texts, one per item of the app's tab bar. */
class TMSTabBar(context: Context) : LinearLayout(context), ITabBar {
    init {
        orientation = HORIZONTAL
    }

    fun bindTabBar(model: TMSInstance.TabBarModel) {
        // Clears the earlier tabs, so binding again replaces them instead of appending.
        removeAllViews()
        for (item in model.items) {
            addView(TextView(context).apply {
                text = item
                gravity = Gravity.CENTER
            }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
    }

    override fun getContentView(): View = this
}

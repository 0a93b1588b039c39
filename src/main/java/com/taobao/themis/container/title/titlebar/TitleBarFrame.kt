/*
 * Holds the row of a title bar: two containers stacked in one frame, a left one and a centre one.
 * Every added action goes into actions, and attachPage and the bar's setTitle fan out over that
 * list in the order the actions were added.
 */
package com.taobao.themis.container.title.titlebar

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.taobao.themis.container.title.action.TitleAction
import com.taobao.themis.kernel.page.ITMSPage

/** The row of a title bar: left actions at the start, centre actions in the middle. */
class TitleBarFrame(context: Context) : FrameLayout(context) {
    private val left = LinearLayout(context).apply { gravity = Gravity.CENTER_VERTICAL }
    /**
     * Both containers sit in the same FrameLayout, so the centre stays centred in the whole row
     * whatever the width of the left side.
     */
    private val center = LinearLayout(context).apply { gravity = Gravity.CENTER }
    val actions = mutableListOf<TitleAction>()

    init {
        addView(left, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START or Gravity.CENTER_VERTICAL))
        addView(center, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
    }

    /** Adds a left action. */
    fun i(action: TitleAction) {
        // The action is recorded even when it has no view, so it still gets pages and titles.
        actions.add(action)
        action.getView(context)?.let { left.addView(it) }
    }

    /** Adds an action at a place: 1 left, 2 centre. */
    fun l(action: TitleAction, position: Int) {
        // Any position other than 2 goes left, including 0 or 3.
        if (position == 2) {
            actions.add(action)
            action.getView(context)?.let { center.addView(it) }
        } else {
            i(action)
        }
    }

    fun getBackgroundDrawable(): Drawable? = background

    fun attachPage(page: ITMSPage) {
        actions.forEach { it.attachPage(page) }
    }

    fun visible(show: Boolean) {
        // GONE frees the bar's height, where INVISIBLE would keep it.
        visibility = if (show) View.VISIBLE else View.GONE
    }
}

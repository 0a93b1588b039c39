/*
 * Fills the base bar with two actions: a back button on the left and a title in the centre.
 */
package com.taobao.themis.container.title.titlebar

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.taobao.themis.container.title.action.TitleAction

/** A back button and the page's title. */
class DefaultTitleBar(context: Context) : TMSBaseTitleBar(context) {
    init {
        F().i(object : TitleAction() {
            override fun getView(context: Context): View = TextView(context).apply {
                text = "<"
                textSize = 20f
                setPadding(32, 0, 32, 0)
                gravity = Gravity.CENTER
                // The click does nothing unless the bar's context is an Activity.
                setOnClickListener { (context as? Activity)?.onBackPressed() }
            }
        })
        // Position 2 puts the title in the centre. l calls getView right away, so titleView is
        // already set when the first setTitle arrives.
        F().l(object : TitleAction() {
            private var titleView: TextView? = null
            override fun getView(context: Context): View = TextView(context).apply {
                textSize = 17f
                gravity = Gravity.CENTER
                titleView = this
            }

            // Only the title is shown; subTitle is ignored.
            override fun setTitle(title: String?, subTitle: String?) {
                titleView?.text = title
            }
        }, 2)
    }
}
